/*
 * Authenticates a Mifare block with command code E2 03. The four request fields are written in
 * index order: key type, key, block number and card serial number. The response declares no
 * fields, so only the outcome of the command matters. KeyTypeCodes supplies the byte codes written
 * for the key type.
 */
package com.newland.command.mifare;

import com.newland.device2.message.BaseMessage;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.EnumConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.mtype.module.common.mifare.MifareKeyType;

/**
 * M1 卡块认证：密钥类型（60/00 为 A 密钥，61/01 为 B 密钥）、6 字节密钥、块号、卡序列号。
 */
@CommandInfo(code = { (byte) 0xE2, 0x03 }, responseClass = RfAuthRequest.RfAuthResponse.class)
public class RfAuthRequest extends BaseMessage {

	@FieldInfo(name = "密钥类型", index = 0, maxLength = 1, minLength = 1, converter = KeyTypeCodes.class)
	private MifareKeyType keyType;

	// Exactly six bytes, since the minimum and maximum length are both 6.
	@FieldInfo(name = "密钥", index = 1, maxLength = 6, minLength = 6, converter = ByteArrayConverter.class)
	private byte[] key;

	// Block number written as a single byte.
	@FieldInfo(name = "块号", index = 2, maxLength = 1, minLength = 1, converter = IntConverter.class)
	private int block;

	// Card serial number of up to 16 bytes.
	@FieldInfo(name = "卡序列号", index = 3, maxLength = 16, converter = ByteArrayConverter.class)
	private byte[] serialNo;

	public RfAuthRequest(MifareKeyType keyType, byte[] key, int block, byte[] serialNo) {
		this.keyType = keyType;
		this.key = key;
		this.block = block;
		this.serialNo = serialNo;
	}

	@NestedCommand
	public static class RfAuthResponse extends ResponseBase {
	}

	public static class KeyTypeCodes extends EnumConverter {
		public KeyTypeCodes() {
			// Gives EnumConverter a table of four single-byte codes for MifareKeyType, in the
			// order 60, 00, 61, 01.
			super(MifareKeyType.class, new byte[][] { { 0x60 }, { 0x00 }, { 0x61 }, { 0x01 } });
		}
	}
}
