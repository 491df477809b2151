/*
 * Unchecked coded exception for failed commands; ofResponseCode builds one with code -200 and
 * keeps the device's response code.
 */
package com.newland.mtype;

/**
 * 设备指令执行失败。
 */
public class DeviceException extends CodedException {

	/**
	 * Set only by ofResponseCode; both constructors leave it null.
	 */
	private String responseCode;

	/** 设备应答了非 "00" 的应答码。 */
	public static DeviceException ofResponseCode(String responseCode) {
		DeviceException e = new DeviceException(-200, "device response nativeCode:" + responseCode);
		e.responseCode = responseCode;
		return e;
	}

	/** 设备给出的应答码（两位），不是设备应答错误时为 null。 */
	public String getResponseCode() {
		return responseCode;
	}

	public DeviceException(int code, String message) {
		super(code, message);
	}

	public DeviceException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
