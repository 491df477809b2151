/*
 * Writes a single byte 1 or 0; decoding treats any non-zero first byte as true and empty data as
 * false.
 */
package com.newland.driver.command.converter;

/**
 * 布尔字段：1 为真，0 为假。
 */
public class BooleanConverter implements FieldConverter {

	@Override
	public byte[] encode(Object value) {
		return new byte[] { (byte) (((Boolean) value) ? 1 : 0) };
	}

	@Override
	public Object decode(byte[] buf, int offset, int length) {
		return length > 0 && buf[offset] != 0;
	}
}
