/*
 * Polls for a contactless card with command code E2 01, sending the card type, a timeout and a
 * prompt in index order. The nested response returns the type and SAK of the card that was found
 * as single bytes, and the ATQA as a byte array of up to 16 bytes. CardTypeCodes converts
 * MifareCardType with a null code table.
 */
package com.newland.command.mifare;

import com.newland.device2.message.BaseMessage;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.ByteConverter;
import com.newland.driver.command.converter.EnumConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.mtype.module.common.mifare.MifareCardType;

/**
 * 非接寻卡：在超时秒数内等待指定类型的卡，应答卡类型、SAK 与 ATQA。
 */
@CommandInfo(code = { (byte) 0xE2, 0x01 }, responseClass = RfFindRequest.RfFindResponse.class)
public class RfFindRequest extends BaseMessage {

	@FieldInfo(name = "卡类型", index = 0, maxLength = 1, minLength = 1, converter = CardTypeCodes.class)
	private MifareCardType cardType;

	// The timeout is written as a single byte.
	@FieldInfo(name = "超时时间", index = 1, maxLength = 1, minLength = 1, converter = IntConverter.class)
	private int timeout;

	// Prompt text, limited to 0x50, that is 80, bytes.
	@FieldInfo(name = "提示信息", index = 2, maxLength = 0x50, converter = StringConverter.class)
	private String message;

	public RfFindRequest(MifareCardType cardType, int timeout, String message) {
		this.cardType = cardType;
		this.timeout = timeout;
		this.message = message;
	}

	@NestedCommand
	public static class RfFindResponse extends ResponseBase {

		/**
		 * The response reports the card type as a raw byte, not as a MifareCardType.
		 */
		@FieldInfo(name = "卡类型", index = 0, maxLength = 1, minLength = 1, converter = ByteConverter.class)
		private byte type;

		@FieldInfo(name = "SAK", index = 1, maxLength = 1, minLength = 1, converter = ByteConverter.class)
		private byte sak;

		/**
		 * ATQA bytes, up to 16.
		 */
		@FieldInfo(name = "ATQA", index = 2, maxLength = 16, converter = ByteArrayConverter.class)
		private byte[] atqa;

		public byte getType() {
			return type;
		}

		public byte getSak() {
			return sak;
		}

		public byte[] getAtqa() {
			return atqa;
		}
	}

	public static class CardTypeCodes extends EnumConverter {
		public CardTypeCodes() {
			super(MifareCardType.class, null);
		}
	}
}
