/*
 * Result named EVENT_DEVICE_ERROR that wraps the given error; getError returns it unchanged.
 */
package com.newland.mtype;

import com.newland.mtype.result.BaseResult;

/**
 * 通讯错误事件：收到无法解析的报文时发给错误监听器。
 */
public class ErrorEvent extends BaseResult {

	private final Throwable error;

	public ErrorEvent(Throwable error) {
		super("EVENT_DEVICE_ERROR");
		this.error = error;
	}

	public Throwable getError() {
		return error;
	}
}
