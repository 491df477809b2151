/*
 * Encoding returns the caller's array itself; decoding copies the slice, so the result does not
 * share the receive buffer.
 */
package com.newland.driver.command.converter;

import java.util.Arrays;

/**
 * 原样的字节字段。
 */
public class ByteArrayConverter implements FieldConverter {

	@Override
	public byte[] encode(Object value) {
		return (byte[]) value;
	}

	@Override
	public Object decode(byte[] buf, int offset, int length) {
		return Arrays.copyOfRange(buf, offset, offset + length);
	}
}
