package com.newland.mtype.port;

/**
 * 蓝牙连接参数：设备的蓝牙 MAC 地址。
 */
public class BluetoothPortParams implements PortTypeProvider {

	private final String address;

	public BluetoothPortParams(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public PortType getPortType() {
		return PortType.BLUETOOTH_V100;
	}
}
