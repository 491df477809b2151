package com.newland.mtype.device.common.manager;

/**
 * 电池状态：电量（设备给出的 2 位文本）、充电状态、USB 插入状态（设备原值）。
 */
public class BatteryStatus {

	private final String level;
	private final int chargingState;
	private final int usbPlugged;

	public BatteryStatus(String level, int chargingState, int usbPlugged) {
		this.level = level;
		this.chargingState = chargingState;
		this.usbPlugged = usbPlugged;
	}

	public String getLevel() {
		return level;
	}

	public int getChargingState() {
		return chargingState;
	}

	public int getUsbPlugged() {
		return usbPlugged;
	}
}
