/*
 * Opens the USB port for the USB_V100 port type; the settings are handed to the base descriptor.
 */
package com.newland.device2.usb;

import android.content.Context;

import com.newland.device.command.DeviceSettings;
import com.newland.device.driver.ConnectionDescriptor;
import com.newland.device.driver.DevicePort;
import com.newland.mtype.port.PortType;
import com.newland.mtype.port.PortTypeProvider;
import com.newland.port.UsbPort;

import java.io.IOException;

/**
 * USB 连接。
 */
public class UsbConnectionDescriptor extends ConnectionDescriptor {

	public UsbConnectionDescriptor(DeviceSettings settings) {
		super(settings);
	}

	@Override
	public PortType[] getSupportedTypes() {
		return new PortType[] { PortType.USB_V100 };
	}

	@Override
	public DevicePort open(Context context, PortTypeProvider portParams, long connectTimeoutMillis) throws IOException {
		// The port parameters are not read; only the context and the timeout reach UsbPort.open,
		// so no device is selected here.
		return UsbPort.open(context, connectTimeoutMillis);
	}
}
