/*
 * Maps enum constants to wire bytes, either through an explicit code table indexed by ordinal or
 * as the ordinal itself in big-endian form. init fixes the enum class and the byte width before
 * encode or decode is called.
 */
package com.newland.driver.command.converter;

import com.newland.device2.protocol.FieldInfo;
import com.newland.mtype.DeviceRuntimeException;

import java.util.Arrays;

/**
 * 枚举字段：codes[i] 为第 i 个常量的报文编码；codes 为 null 时以序号（按字段长度，高位在前）编码。
 * 枚举类型为 null 时取字段声明的类型。
 */
public class BaseConverter implements FieldConverter {

	private Class<?> type;
	private final byte[][] codes;
	/**
	 * The width starts at 1, and init adopts maxLength only when it lies between 1 and 4; any
	 * other maxLength leaves a 1-byte width.
	 */
	private int length = 1;

	protected BaseConverter(Class<?> type, byte[][] codes) {
		this.type = type;
		this.codes = codes;
	}

	@Override
	public void init(FieldInfo info, Class<?> fieldType) {
		if (type == null) {
			type = fieldType;
		}
		if (info.maxLength() > 0 && info.maxLength() <= 4) {
			length = info.maxLength();
		}
	}

	@Override
	public byte[] encode(Object value) {
		int ordinal = ((Enum<?>) value).ordinal();
		if (codes != null) {
			return codes[ordinal].clone();
		}
		byte[] out = new byte[length];
		// Example: width 2 and ordinal 258 give 0x01 0x02; bits above the width are dropped.
		for (int i = length - 1; i >= 0; i--) {
			out[i] = (byte) ordinal;
			ordinal >>= 8;
		}
		return out;
	}

	@Override
	public Object decode(byte[] buf, int offset, int length) {
		Object[] constants = type.getEnumConstants();
		byte[] data = Arrays.copyOfRange(buf, offset, offset + length);
		if (codes != null) {
			// Looks for an exact byte match with the caller's length, not the init width; with no
			// match the decode throws -104.
			for (int i = 0; i < codes.length && i < constants.length; i++) {
				if (Arrays.equals(codes[i], data)) {
					return constants[i];
				}
			}
			throw new DeviceRuntimeException(-104, "unknown code for " + type.getSimpleName());
		}
		int ordinal = 0;
		for (byte b : data) {
			ordinal = (ordinal << 8) | (b & 0xFF);
		}
		if (ordinal >= constants.length) {
			throw new DeviceRuntimeException(-104, "unknown code " + ordinal + " for " + type.getSimpleName());
		}
		return constants[ordinal];
	}
}
