package com.newland.device2.protocol;

/**
 * 子指令：其 @FieldInfo 字段接在主指令字段之后编码（见 {@link CommandInfo#subCommand()}）。
 */
public abstract class CommandBase {
}
