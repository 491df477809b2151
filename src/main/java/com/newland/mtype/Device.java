/*
 * Interface for a connected device: modules are looked up by ModuleType, and parameters are read
 * and written as TLV packages chosen by tag.
 */
package com.newland.mtype;

import com.newland.mtype.device.common.manager.BatteryStatus;
import com.newland.mtype.tlv.TlvPackage;

/**
 * 已连接的设备：模块、参数、电量与连接状态。
 */
public interface Device {

	Module getModule(ModuleType moduleType);

	TlvPackage getDeviceParams(int... tags);

	void setDeviceParams(TlvPackage params);

	String getBatteryLevel();

	BatteryStatus getBatteryStatus();

	boolean isAlive();

	/** 中止设备上正在执行的操作（读卡、输密、交易），设备回到待命状态。 */
	void reset();

	void destroy();
}
