package com.newland.device.driver;

import java.io.IOException;

/**
 * 与刷卡器之间的字节通道（蓝牙串口或 USB）。
 */
public interface DevicePort {

	void write(byte[] data) throws IOException;

	/**
	 * 读入已到达的字节，最多等待 timeoutMillis 毫秒。
	 * @return 读到的字节数，超时为 0
	 * @throws IOException 通道已断开
	 */
	int read(byte[] buffer, long timeoutMillis) throws IOException;

	boolean isOpen();

	void close();
}
