package com.newland.mtype;

/**
 * 设备指令执行失败。
 */
public class DeviceException extends CodedException {

	public DeviceException(int code, String message) {
		super(code, message);
	}

	public DeviceException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
