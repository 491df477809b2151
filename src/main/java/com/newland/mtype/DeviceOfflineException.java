/*
 * Runtime device exception with the fixed code -101.
 */
package com.newland.mtype;

/**
 * 设备已断开连接。
 */
public class DeviceOfflineException extends DeviceRuntimeException {

	public DeviceOfflineException(String message) {
		super(-101, message);
	}
}
