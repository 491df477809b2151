/*
 * Creates LeveledLogger instances that write to Android's Log. The tag is the given name, or a
 * class's fully qualified name. error, warn and info(String) map to Log.e, Log.w and Log.i, and
 * the Throwable variants pass the exception through.
 */
package com.newland.mtype.log;

import android.util.Log;

public class LogFactory {

	/**
	 * Delegates with the class's fully qualified name, so loggers for one class share a tag such
	 * as com.newland.offline.TransRecordParser.
	 */
	public static final LeveledLogger getLogger(Class name) {
		return getLogger(name.getName());
	}

	public static final LeveledLogger getLogger(String name) {
		return new LeveledLogger() {

			private String tag = name;

			@Override
			public void error(String message) {
				Log.e(tag, message);
			}

			@Override
			public void error(String message, Throwable t) {
				Log.e(tag, message, t);
			}

			@Override
			public void warn(String message) {
				Log.w(tag, message);
			}

			@Override
			public void warn(String message, Throwable t) {
				Log.w(tag, message, t);
			}

			@Override
			public void info(String message) {
				Log.i(tag, message);
			}

			@Override
			public void info(String arg0, Throwable arg1) {

			}

			@Override
			public void debug(String message) {
			}

		};
	}
}
