/*
 * Encodes a Byte as one byte; decoding returns the first byte, or 0 for empty data.
 */
package com.newland.driver.command.converter;

/**
 * 单字节字段。
 */
public class ByteConverter implements FieldConverter {

	@Override
	public byte[] encode(Object value) {
		return new byte[] { (Byte) value };
	}

	@Override
	public Object decode(byte[] buf, int offset, int length) {
		return length == 0 ? (byte) 0 : buf[offset];
	}
}
