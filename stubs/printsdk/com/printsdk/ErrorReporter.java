/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase: keeps the last error code and message
 * the link reported (65535 = none yet) where callers and tests can read them.
 */
package com.printsdk;

public final class ErrorReporter {

	private static volatile int lastCode = 65535;
	private static volatile String lastMessage = "";

	private ErrorReporter() {
	}

	public static void report(int code) {
		lastCode = code;
	}

	public static void report(String message) {
		lastMessage = message;
	}

	public static int lastCode() {
		return lastCode;
	}

	public static String lastMessage() {
		return lastMessage;
	}
}
