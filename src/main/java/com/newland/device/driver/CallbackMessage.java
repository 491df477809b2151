/*
 * Wraps a CommandResult under the event name EVENT_COMMAND_RESULT, so that
 * ConnectionRequest.executeAsync can deliver it through a ResultListener.
 */
package com.newland.device.driver;

import com.newland.device.command.CommandResult;
import com.newland.mtype.result.BaseResult;

/**
 * 异步指令的结果消息。
 */
public class CallbackMessage extends BaseResult {

	private final CommandResult result;

	public CallbackMessage(CommandResult result) {
		super("EVENT_COMMAND_RESULT");
		this.result = result;
	}

	public CommandResult getResult() {
		return result;
	}
}
