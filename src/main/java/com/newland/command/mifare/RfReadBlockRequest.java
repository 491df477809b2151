/*
 * Reads one Mifare block with command code E2 04. The request is the block number as a single
 * byte, and the response returns the block data as a byte array of up to 16 bytes.
 */
package com.newland.command.mifare;

import com.newland.device2.message.BaseMessage;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.IntConverter;

/**
 * 读 M1 卡一个块（16 字节），须先认证该块所在扇区。
 */
@CommandInfo(code = { (byte) 0xE2, 0x04 }, responseClass = RfReadBlockRequest.RfReadBlockResponse.class)
public class RfReadBlockRequest extends BaseMessage {

	@FieldInfo(name = "块号", index = 0, maxLength = 1, minLength = 1, converter = IntConverter.class)
	private int block;

	public RfReadBlockRequest(int block) {
		this.block = block;
	}

	@NestedCommand
	public static class RfReadBlockResponse extends ResponseBase {

		/**
		 * Block contents, at most 16 bytes.
		 */
		@FieldInfo(name = "块数据", index = 0, maxLength = 16, converter = ByteArrayConverter.class)
		private byte[] data;

		public byte[] getData() {
			return data;
		}
	}
}
