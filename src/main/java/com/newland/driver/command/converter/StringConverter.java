/*
 * Encodes any value through toString as GBK bytes and decodes byte slices back to GBK strings; the
 * charset is looked up once.
 */
package com.newland.driver.command.converter;

import java.nio.charset.Charset;

/**
 * 字符串字段，GBK 编码。
 */
public class StringConverter implements FieldConverter {

	private static final Charset GBK = Charset.forName("GBK");

	@Override
	public byte[] encode(Object value) {
		return value.toString().getBytes(GBK);
	}

	@Override
	public Object decode(byte[] buf, int offset, int length) {
		return new String(buf, offset, length, GBK);
	}
}
