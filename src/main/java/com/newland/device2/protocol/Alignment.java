package com.newland.device2.protocol;

/**
 * 定长字段的对齐方式：LEFT 数据在前、补齐字节在后；RIGHT 补齐字节在前。
 */
public enum Alignment {
	LEFT,
	RIGHT
}
