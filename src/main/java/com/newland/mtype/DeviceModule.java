/*
 * A Module that also exposes the Device it belongs to.
 */
package com.newland.mtype;

/**
 * 绑定在某台设备上的模块。
 */
public interface DeviceModule extends Module {

	Device getDevice();
}
