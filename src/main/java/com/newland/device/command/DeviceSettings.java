package com.newland.device.command;

/**
 * 设备通讯设置。
 */
public interface DeviceSettings {

	/** 字符串字段的编码。 */
	String getCharset();

	/** 无指定超时的指令等待应答的毫秒数。 */
	long getDefaultTimeout();
}
