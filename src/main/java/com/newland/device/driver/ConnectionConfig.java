/*
 * Policy for opening a connection: ConnectionRequest calls validate, rejecting any non-zero value,
 * then initialize, and it reads the connect timeout.
 */
package com.newland.device.driver;

/**
 * 连接控制：连接后的校验与初始化握手、超时、心跳与重连。
 */
public interface ConnectionConfig {

	int validate(DeviceSession deviceSession);

	void initialize(DeviceSession deviceSession) throws InterruptedException;

	long getConnectTimeout();

	long getHeartbeatInterval();

	int getMaxRetries();

	long getInitTimeout();

	boolean isHeartbeatEnabled();

	boolean isAutoReconnect();
}
