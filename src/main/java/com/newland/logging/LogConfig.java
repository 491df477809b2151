/*
 * Holds one global switch that LoggerFactory2 loggers read before writing debug messages.
 */
package com.newland.logging;

public class LogConfig {
	public static boolean enabled=true;
}
