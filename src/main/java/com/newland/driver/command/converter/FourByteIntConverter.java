/*
 * Integer converter fixed at 4 bytes, whatever the field's maxLength.
 */
package com.newland.driver.command.converter;

/**
 * 4 字节整数字段，高位在前。
 */
public class FourByteIntConverter extends IntConverter {

	public FourByteIntConverter() {
		super(4);
	}
}
