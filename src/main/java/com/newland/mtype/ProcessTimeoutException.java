/*
 * Device exception with the fixed code -106 and a caller-supplied message.
 */
package com.newland.mtype;

/**
 * 设备在限定时间内没有应答（读卡、输密、交易等待超时）。
 */
public class ProcessTimeoutException extends DeviceException {

	public ProcessTimeoutException(String message) {
		super(-106, message);
	}
}
