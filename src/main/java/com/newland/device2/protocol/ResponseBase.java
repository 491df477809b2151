/*
 * Base for decoded replies: every subclass reports SUCCESS and a null exception unless it
 * overrides these methods.
 */
package com.newland.device2.protocol;

import com.newland.device.command.CommandResult;
import com.newland.device.command.ResultStatus;

/**
 * 设备应答：由报文解码器按 @FieldInfo 填入字段，状态为成功。
 */
public abstract class ResponseBase implements CommandResult {

	@Override
	public ResultStatus getResultStatus() {
		return ResultStatus.SUCCESS;
	}

	@Override
	public Throwable getException() {
		return null;
	}
}
