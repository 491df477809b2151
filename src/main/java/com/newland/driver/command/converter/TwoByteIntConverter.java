/*
 * Integer converter fixed at 2 bytes, whatever the field's maxLength.
 */
package com.newland.driver.command.converter;

/**
 * 2 字节整数字段，高位在前。
 */
public class TwoByteIntConverter extends IntConverter {

	public TwoByteIntConverter() {
		super(2);
	}
}
