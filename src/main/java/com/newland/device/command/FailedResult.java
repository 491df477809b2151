/*
 * Immutable holder of a status and an optional cause. PortSession creates it with USER_CANCELED
 * and a null exception when the device reports a cancellation, and with FAILED and a cause
 * otherwise.
 */
package com.newland.device.command;

/**
 * 没有设备应答的结果：用户取消，或执行失败（带异常）。
 */
public class FailedResult implements CommandResult {

	private final ResultStatus status;
	private final Throwable exception;

	public FailedResult(ResultStatus status, Throwable exception) {
		this.status = status;
		this.exception = exception;
	}

	@Override
	public ResultStatus getResultStatus() {
		return status;
	}

	@Override
	public Throwable getException() {
		return exception;
	}
}
