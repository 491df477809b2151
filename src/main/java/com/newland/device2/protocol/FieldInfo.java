/*
 * Runtime annotation read by MessageCodec and passed to each converter's init.
 */
package com.newland.device2.protocol;

import com.newland.driver.command.converter.FieldConverter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指令或应答中的一个字段。minLength == maxLength 的字段为定长（不足按 align 用 padding 补齐）；
 * 其余为变长，报文中以 2 字节长度（高位在前）打头。字段按 index 顺序排列。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldInfo {

	String name();

	int index();

	int maxLength();

	/**
	 * Left at 0, the field stays variable-length whatever maxLength is.
	 */
	int minLength() default 0;

	/**
	 * Only the low 8 bits count, since MessageCodec casts it to byte before filling.
	 */
	int padding() default 0;

	Alignment align() default Alignment.LEFT;

	Class<? extends FieldConverter> converter();
}
