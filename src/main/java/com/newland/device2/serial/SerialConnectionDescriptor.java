/*
 * Opens a Bluetooth port for the BLUETOOTH_V100 port type, taking the device address from the
 * supplied parameters and passing the connect timeout straight through.
 */
package com.newland.device2.serial;

import android.content.Context;

import com.newland.device.command.DeviceSettings;
import com.newland.device.driver.ConnectionDescriptor;
import com.newland.device.driver.DevicePort;
import com.newland.mtype.port.BluetoothPortParams;
import com.newland.mtype.port.PortType;
import com.newland.mtype.port.PortTypeProvider;
import com.newland.port.BluetoothPort;

import java.io.IOException;

/**
 * 蓝牙串口连接。
 */
public class SerialConnectionDescriptor extends ConnectionDescriptor {

	public SerialConnectionDescriptor(DeviceSettings settings) {
		// The settings are held by the base descriptor.
		super(settings);
	}

	@Override
	public PortType[] getSupportedTypes() {
		return new PortType[] { PortType.BLUETOOTH_V100 };
	}

	@Override
	public DevicePort open(Context context, PortTypeProvider portParams, long connectTimeoutMillis) throws IOException {
		// The cast assumes Bluetooth parameters; any other PortTypeProvider throws
		// ClassCastException before a connection is attempted.
		String address = ((BluetoothPortParams) portParams).getAddress();
		return BluetoothPort.open(context, address, connectTimeoutMillis);
	}
}
