package com.newland.mtype.module.common.keyload;

import com.newland.mtype.Device;

public interface KeyLoader extends Device {
	void reset();
	/**
	 * The password is an int, so it cannot keep leading zeros.
	 */
	void loadKey(String keyXml, int password);
}
