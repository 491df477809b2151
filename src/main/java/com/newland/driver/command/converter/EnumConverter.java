/*
 * Enum converter whose subclasses supply the enum class and an optional code table.
 */
package com.newland.driver.command.converter;

/**
 * 枚举字段（见 {@link BaseConverter}）。
 */
public class EnumConverter extends BaseConverter {

	protected EnumConverter(Class<?> type, byte[][] codes) {
		super(type, codes);
	}
}
