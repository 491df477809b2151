/*
 * A logging contract with error, warn, info and debug levels; LogFactory returns anonymous
 * implementations of it backed by Android's Log.
 */
package com.newland.mtype.log;

public interface LeveledLogger {

	public void error(String arg0);

	public void error(String arg0, Throwable arg1);
	
	public void warn(String arg0);

	public void warn(String arg0, Throwable arg1);
	
	public void info(String arg0);

	public void info(String arg0, Throwable arg1);
	
	public void debug(String message);
}
