/*
 * Converts between byte fields and hex strings with ByteUtils; encoding hands the string to
 * hexToBytes as it is.
 */
package com.newland.driver.command.converter;

import com.newland.mtype.util.ByteUtils;

/**
 * KSN 字段：报文中为字节，Java 中为十六进制字符串。
 */
public class KsnConverter implements FieldConverter {

	@Override
	public byte[] encode(Object value) {
		return ByteUtils.hexToBytes((String) value);
	}

	@Override
	public Object decode(byte[] buf, int offset, int length) {
		return ByteUtils.toHexString(buf, offset, length * 2, false);
	}
}
