/*
 * Builds Logger2 instances that write to Android's Log, using the given name as the tag. Errors
 * are always written, while debug messages go out at info level only while LogConfig.enabled is
 * true.
 */
package com.newland.logging;

import android.util.Log;

public class LoggerFactory2 {

	public static final Logger2 createLogger(final String name){
		return new Logger2() {
			
			private String tag=name;
			@Override
			public void error(String message) {
				Log.e(tag, message);
			}
			
			@Override
			public void error(String message, Throwable t) {
				Log.e(tag, message, t);
			}

			@Override
			public void debug(String message) {
				if(LogConfig.enabled)
					Log.i(tag, message);
			}
			
		};
	}
}
