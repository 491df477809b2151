/*
 * Wraps android.util.Log with a global on/off switch and prefixes each message with the calling
 * code's class, method and line number.
 */
package unnamed;

import android.util.Log;

public class TraceLog {
	private static boolean enabled = true;

	// Prefixes the message with the class, method and line of the logging call site.
	protected static String formatMessage(String message) {
		StackTraceElement[] stackTraceElements = new Throwable().fillInStackTrace().getStackTrace();
		// Index 2 skips formatMessage and the public logging method to reach their caller. Calling
		// formatMessage from any other stack depth would tag the wrong frame.
		StackTraceElement caller = stackTraceElements[2];
		String clazz = caller.getClassName();
		String method = caller.getMethodName();
		String line = Integer.toString(caller.getLineNumber());
		return clazz + "." + method + "()" + " line:" + line + " " + message;
	}

	public static void debug(String tag, String message) {
		if (TraceLog.enabled) {
			Log.d(tag, formatMessage(message));
		}

	}

	public static void info(String tag, String message) {
		if (TraceLog.enabled) {
			Log.i(tag, formatMessage(message));
		}
	}

	public static void error(String tag, String message) {
		if (TraceLog.enabled) {
			Log.e(tag, formatMessage(message));
		}
	}

	public static void debugException(String tag, String message, Throwable throwable) {
		if (TraceLog.enabled) {
			// Logged at error level, together with the throwable's stack trace.
			Log.e(tag, formatMessage(message), throwable);
		}

	}
}
