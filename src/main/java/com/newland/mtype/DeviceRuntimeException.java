/*
 * Unchecked coded exception; the single-argument constructor uses code -100, and the others take
 * the code explicitly.
 */
package com.newland.mtype;

/**
 * 设备参数或调用方式不被支持。
 */
public class DeviceRuntimeException extends CodedException {

	public DeviceRuntimeException(String message) {
		super(-100, message);
	}

	public DeviceRuntimeException(int code, String message) {
		super(code, message);
	}

	public DeviceRuntimeException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
