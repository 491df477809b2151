/*
 * A minimal logging contract with error and debug levels, implemented by LoggerFactory2.
 */
package com.newland.logging;

public interface Logger2 {
	public void error(String arg0);
	public void error(String arg0, Throwable arg1);
	public void debug(String message);
}
