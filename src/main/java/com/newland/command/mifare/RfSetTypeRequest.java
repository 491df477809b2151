/*
 * Sends command code E2 02 with one field, the mode, as a single byte. The response declares no
 * fields, so success shows only through the response code.
 */
package com.newland.command.mifare;

import com.newland.device2.message.BaseMessage;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.driver.command.converter.IntConverter;

/**
 * 设置非接卡工作模式。
 */
@CommandInfo(code = { (byte) 0xE2, 0x02 }, responseClass = RfSetTypeRequest.RfSetTypeResponse.class)
public class RfSetTypeRequest extends BaseMessage {

	@FieldInfo(name = "模式", index = 0, maxLength = 1, minLength = 1, converter = IntConverter.class)
	private int mode;

	public RfSetTypeRequest(int mode) {
		this.mode = mode;
	}

	@NestedCommand
	public static class RfSetTypeResponse extends ResponseBase {
	}
}
