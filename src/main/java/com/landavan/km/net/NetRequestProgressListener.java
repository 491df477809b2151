/*
 * A request-progress callback that reports an int progress with the NetRequest it belongs to.
 */
package com.landavan.km.net;

public interface NetRequestProgressListener {

	public void onRequestProgress(int progress,NetRequest request);
	
}
