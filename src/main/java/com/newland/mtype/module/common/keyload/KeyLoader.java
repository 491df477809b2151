package com.newland.mtype.module.common.keyload;

import com.newland.mtype.DeviceModule;

public interface KeyLoader extends DeviceModule {
	void reset();
	/**
	 * The text is shown for the given number of seconds.
	 */
	void showText(String text, int seconds);
}
