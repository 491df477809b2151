/*
 * Unchecked exception carrying an integer code set at construction; the device exceptions use
 * negative codes such as -100 and -101.
 */
package com.newland.mtype;

/**
 * 带错误码的异常。
 */
public class CodedException extends RuntimeException {

	private final int code;

	public CodedException(int code, String message) {
		super(message);
		this.code = code;
	}

	public CodedException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
