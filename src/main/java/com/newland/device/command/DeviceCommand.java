package com.newland.device.command;

/**
 * 发给设备的一条指令。
 */
public interface DeviceCommand {
}
