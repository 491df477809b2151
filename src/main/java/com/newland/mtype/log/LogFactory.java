package com.newland.mtype.log;

import android.util.Log;

public class LogFactory {

	/**
	 * The log tag is the fully qualified class name.
	 */
	public static final LeveledLogger getLogger(Class name) {
		return getLogger(name.getName());
	}

	public static final LeveledLogger getLogger(String name) {
		return new LeveledLogger() {

			private String tag = name;

			@Override
			public void error(String arg0) {
				Log.e(tag, arg0);
			}

			@Override
			public void error(String arg0, Throwable arg1) {
				Log.e(tag, arg0, arg1);
			}

			@Override
			public void warn(String arg0) {
				Log.w(tag, arg0);
			}

			@Override
			public void warn(String arg0, Throwable arg1) {
				Log.w(tag, arg0, arg1);
			}

			@Override
			public void info(String arg0) {
				Log.i(tag, arg0);
			}

			// Info with a Throwable and debug write nothing. Use error, warn or plain info for
			// output that must appear.
			@Override
			public void info(String arg0, Throwable arg1) {

			}

			@Override
			public void debug(String message) {
			}

		};
	}
}
