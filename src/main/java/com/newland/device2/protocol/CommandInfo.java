/*
 * Runtime-retained annotation read by MessageCodec; subCommand defaults to Void.class, which the
 * codec treats as meaning there is no sub-command.
 */
package com.newland.device2.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设备指令：2 字节指令码，应答类型，以及可选的子指令（指令体以子指令的字段接续）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandInfo {

	byte[] code();

	Class<? extends ResponseBase> responseClass();

	Class<?> subCommand() default Void.class;
}
