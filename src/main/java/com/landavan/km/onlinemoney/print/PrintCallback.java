package com.landavan.km.onlinemoney.print;

/**
 * States arrive on the main thread through CallbackDispatcher.
 */
public interface PrintCallback {

	/**
	 * 291 connected, 292 connect failed, 293 already connected, 294 wrong address,
	 * 313 closed, 320 close failed.
	 */
	void onConnectionState(int state);
	
	/**
	 * 325 printing, 295 printed, anything else print failed.
	 */
	void onPrintState(int state);
	
}
