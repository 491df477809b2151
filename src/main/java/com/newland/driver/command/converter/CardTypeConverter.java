/*
 * Ordinal-encoded enum converter whose enum class comes from the field type.
 */
package com.newland.driver.command.converter;

/**
 * 枚举字段，按常量序号编码（见 {@link BaseConverter}）。
 */
public class CardTypeConverter extends BaseConverter {

	public CardTypeConverter() {
		super(null, null);
	}
}
