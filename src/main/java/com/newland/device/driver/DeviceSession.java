/*
 * The session view that ConnectionConfig works with during validation and the handshake;
 * PortSession implements it over a DevicePort.
 */
package com.newland.device.driver;

import com.newland.device.command.CommandResult;
import com.newland.device.command.DeviceCommand;

/**
 * 一条已打开的设备连接上的指令会话。
 */
public interface DeviceSession {

	/** 发送指令并等待应答，timeoutMillis 不大于 0 时用默认超时。 */
	CommandResult execute(DeviceCommand command, long timeoutMillis) throws InterruptedException;

	boolean isOpen();

	void close();
}
