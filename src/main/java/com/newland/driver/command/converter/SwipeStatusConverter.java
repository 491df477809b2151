/*
 * Enum converter that encodes ordinals and reads its enum class from the field.
 */
package com.newland.driver.command.converter;

/**
 * 枚举字段，按常量序号编码（见 {@link BaseConverter}）。
 */
public class SwipeStatusConverter extends BaseConverter {

	public SwipeStatusConverter() {
		super(null, null);
	}
}
