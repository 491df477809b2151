/*
 * Fixed settings for the command layer: strings use GBK and replies default to a 30000 ms wait.
 */
package com.newland.device2;

import com.newland.device.command.DeviceSettings;

/**
 * 默认通讯设置：GBK 字符串，应答等待 30 秒。
 */
class DefaultDeviceSettings implements DeviceSettings {

	@Override
	public String getCharset() {
		return "GBK";
	}

	@Override
	public long getDefaultTimeout() {
		return 30000L;
	}
}
