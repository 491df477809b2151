/*
 * Stand-in for the Newland ME-series card reader's USB link (a device that can't be had here).
 * Opening connects to the simulated reader registered under NewlandReader.USB.
 */
package com.newland.port;

import android.content.Context;

import com.newland.device.driver.DevicePort;

import java.io.IOException;

public final class UsbPort {

	private UsbPort() {
	}

	public static DevicePort open(Context context, long connectTimeoutMillis) throws IOException {
		NewlandReader reader = NewlandReader.find(NewlandReader.USB);
		if (reader == null) {
			throw new IOException("no usb device attached");
		}
		return reader.connect();
	}
}
