/*
 * Result named DISCONNECTED at construction and carrying the cause of the loss; isDisconnected
 * compares the result name with that constant.
 */
package com.newland.mtype;

import com.newland.mtype.result.BaseResult;

/**
 * 设备连接事件：连接断开时发给连接监听器。
 */
public class ConnectionEvent extends BaseResult {

	public static final String DISCONNECTED = "EVENT_DEVICE_DISCONNECTED";

	private final Throwable cause;

	public ConnectionEvent(Throwable cause) {
		super(DISCONNECTED);
		this.cause = cause;
	}

	public boolean isDisconnected() {
		return DISCONNECTED.equals(getName());
	}

	public Throwable getCause() {
		return cause;
	}
}
