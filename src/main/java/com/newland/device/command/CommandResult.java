/*
 * Either a decoded device response or a FailedResult; getResultStatus tells which.
 */
package com.newland.device.command;

/**
 * 指令执行结果：设备应答（成功），或取消、失败。
 */
public interface CommandResult {

	ResultStatus getResultStatus();

	Throwable getException();
}
