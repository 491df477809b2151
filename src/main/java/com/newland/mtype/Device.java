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

	void destroy();
}
