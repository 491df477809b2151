/*
 * Encodes and decodes big-endian integers whose width is fixed either by a subclass or by init.
 */
package com.newland.driver.command.converter;

import com.newland.device2.protocol.FieldInfo;

/**
 * 整数字段，无符号、高位在前；字节数为字段定长（至多 4）。
 */
public class IntConverter implements FieldConverter {

	private int size;

	public IntConverter() {
		this(0);
	}

	protected IntConverter(int size) {
		this.size = size;
	}

	@Override
	public void init(FieldInfo info, Class<?> fieldType) {
		if (size == 0) {
			// The width is maxLength clamped to 1 to 4, so maxLength 0 gives 1 and maxLength 8
			// gives 4.
			size = Math.max(1, Math.min(4, info.maxLength()));
		}
	}

	@Override
	public byte[] encode(Object value) {
		int v = ((Number) value).intValue();
		byte[] out = new byte[size];
		for (int i = size - 1; i >= 0; i--) {
			out[i] = (byte) v;
			v >>= 8;
		}
		return out;
	}

	@Override
	public Object decode(byte[] buf, int offset, int length) {
		int v = 0;
		for (int i = 0; i < length; i++) {
			// Example: 0x01 0x2C decodes to 300; the byte count comes from the caller, not from
			// size.
			v = (v << 8) | (buf[offset + i] & 0xFF);
		}
		return v;
	}
}
