package com.newland.mtype.module.common.keyload;

import com.newland.mtype.DeviceModule;

public interface KeyLoader extends DeviceModule {
	void reset();
	/**
	 * The password is an int, so it cannot keep leading zeros.
	 */
	void loadKey(String keyXml, int password);
}
