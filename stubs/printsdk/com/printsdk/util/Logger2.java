/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase: the SDK's log calls (kept off).
 */
package com.printsdk.util;

public final class Logger2 {

	public static boolean enabled = false;

	private Logger2() {
	}

	public static void info(String tag, String message) {
		if (enabled) {
			System.out.println("I/" + tag + ": " + message);
		}
	}

	public static void error(String tag, String message) {
		if (enabled) {
			System.err.println("E/" + tag + ": " + message);
		}
	}
}
