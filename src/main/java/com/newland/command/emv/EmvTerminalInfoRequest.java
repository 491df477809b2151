/*
 * Asks the terminal for its identity and state with command code 1D 0A. The request declares no
 * fields, so its body is empty. The nested response lists twelve fields whose index values, 0 to
 * 11, fix the order in which they are read from the reply, each converted by the converter named
 * on it. PersonalizationModeConverter turns the personalization byte into a PersonalizationMode
 * value.
 */
package com.newland.command.emv;

import com.newland.device2.message.BaseMessage;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.EnumConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.mtype.module.common.personalization.PersonalizationMode;

/**
 * 读取终端信息：序列号、个人化状态、版本、KSN 块（密码/磁道/PBOC 三个 KSN）、产品与厂商标识。
 */
@CommandInfo(code = { 0x1D, 0x0A }, responseClass = EmvTerminalInfoRequest.EmvTerminalInfoResponse.class)
public class EmvTerminalInfoRequest extends BaseMessage {

	@NestedCommand
	public static class EmvTerminalInfoResponse extends ResponseBase {

		@FieldInfo(name = "序列号", index = 0, maxLength = 64, converter = StringConverter.class)
		private String sn;

		/**
		 * A single byte, with minimum and maximum length both 1, mapped to PersonalizationMode.
		 */
		@FieldInfo(name = "个人化状态", index = 1, maxLength = 1, minLength = 1, converter = PersonalizationModeConverter.class)
		private PersonalizationMode personalizationState;

		@FieldInfo(name = "应用版本", index = 2, maxLength = 64, converter = StringConverter.class)
		private String appVersion;

		/**
		 * Raw bytes at index 3, kept undecoded and exposed only through getReserve.
		 */
		@FieldInfo(name = "保留", index = 3, maxLength = 64, converter = ByteArrayConverter.class)
		private byte[] reserve;

		/**
		 * One byte read as an int.
		 */
		@FieldInfo(name = "设备状态", index = 4, maxLength = 1, minLength = 1, converter = IntConverter.class)
		private int deviceState;

		@FieldInfo(name = "固件版本", index = 5, maxLength = 64, converter = StringConverter.class)
		private String firmwareVersion;

		@FieldInfo(name = "CSN", index = 6, maxLength = 64, converter = StringConverter.class)
		private String csn;

		/**
		 * The KSN block comes back as one byte array of up to 64 bytes and is not split here.
		 */
		@FieldInfo(name = "KSN", index = 7, maxLength = 64, converter = ByteArrayConverter.class)
		private byte[] ksn;

		@FieldInfo(name = "产品标识", index = 8, maxLength = 64, converter = ByteArrayConverter.class)
		private byte[] productId;

		@FieldInfo(name = "厂商标识", index = 9, maxLength = 64, converter = ByteArrayConverter.class)
		private byte[] manufacturerId;

		/**
		 * A string separate from the serial number at index 0, read at index 10.
		 */
		@FieldInfo(name = "PSN", index = 10, maxLength = 64, converter = StringConverter.class)
		private String pSn;

		@FieldInfo(name = "BOOT版本", index = 11, maxLength = 64, converter = StringConverter.class)
		private String bootVersion;

		public String getSn() {
			return sn;
		}

		public PersonalizationMode getPersonalizationState() {
			return personalizationState;
		}

		public String getAppVersion() {
			return appVersion;
		}

		public byte[] getReserve() {
			return reserve;
		}

		public int getDeviceState() {
			return deviceState;
		}

		public String getFirmwareVersion() {
			return firmwareVersion;
		}

		public String getCsn() {
			return csn;
		}

		public byte[] getKsn() {
			return ksn;
		}

		public byte[] getProductId() {
			return productId;
		}

		public byte[] getManufacturerId() {
			return manufacturerId;
		}

		public String getPSn() {
			return pSn;
		}

		public String getBootVersion() {
			return bootVersion;
		}
	}

	// Builds an EnumConverter for PersonalizationMode with a null code table, whereas KeyTypeCodes
	// in RfAuthRequest passes an explicit table.
	public static class PersonalizationModeConverter extends EnumConverter {
		public PersonalizationModeConverter() {
			super(PersonalizationMode.class, null);
		}
	}
}
