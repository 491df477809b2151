/*
 * A byte-progress callback with current and total bytes plus a completion flag.
 */
package com.landavan.km.net;

public interface NetProgressListener {

	public void onProgress(long curBytes, long totalBytes, boolean done);
	
}
