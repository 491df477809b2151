/*
 * Converts Date values to and from fixed yyyyMMddHHmmss text, creating a fresh formatter on each
 * call so no formatter state is shared across threads.
 */
package com.newland.driver.command.converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间字段：14 位 ASCII 的 yyyyMMddHHmmss。
 */
public class DateConverter implements FieldConverter {

	private static final String PATTERN = "yyyyMMddHHmmss";

	@Override
	public byte[] encode(Object value) {
		return new SimpleDateFormat(PATTERN, Locale.US).format((Date) value).getBytes();
	}

	@Override
	public Object decode(byte[] buf, int offset, int length) {
		try {
			// The text is built with the platform default charset; a parse failure surfaces as
			// IllegalArgumentException.
			return new SimpleDateFormat(PATTERN, Locale.US).parse(new String(buf, offset, length));
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date field", e);
		}
	}
}
