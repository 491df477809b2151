/*
 * Contract shared by the field converters; init is optional and does nothing unless a converter
 * overrides it.
 */
package com.newland.driver.command.converter;

import com.newland.device2.protocol.FieldInfo;

/**
 * 报文字段与 Java 值之间的转换。每个字段一个实例，编解码前以 {@link #init} 告知字段说明与类型。
 */
public interface FieldConverter {

	default void init(FieldInfo info, Class<?> fieldType) {
	}

	byte[] encode(Object value);

	Object decode(byte[] buf, int offset, int length);
}
