/*
 * Defines the message for command code 1D 0B. The request carries one byte field of up to 1024
 * bytes. The nested response has two byte fields read in index order: the ciphertext, then the
 * KSN.
 */
package com.newland.command.emv;

import com.newland.device2.message.BaseMessage;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.driver.command.converter.ByteArrayConverter;

/**
 * 用磁道密钥加密一段数据：应答为密文与所用的 KSN。
 */
@CommandInfo(code = { 0x1D, 0x0B }, responseClass = EmvRequest.EmvResponse.class)
public class EmvRequest extends BaseMessage {

	// The only field of the request body, declared with a limit of 1024 bytes.
	@FieldInfo(name = "数据", index = 0, maxLength = 1024, converter = ByteArrayConverter.class)
	private byte[] data;

	public EmvRequest(byte[] data) {
		this.data = data;
	}

	@NestedCommand
	public static class EmvResponse extends ResponseBase {

		@FieldInfo(name = "密文", index = 0, maxLength = 1024, converter = ByteArrayConverter.class)
		private byte[] first;

		/**
		 * Second response field, at most 64 bytes, returned by getSecond.
		 */
		@FieldInfo(name = "KSN", index = 1, maxLength = 64, converter = ByteArrayConverter.class)
		private byte[] second;

		public byte[] getFirst() {
			return first;
		}

		public byte[] getSecond() {
			return second;
		}
	}
}
