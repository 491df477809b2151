/*
 * Stand-in for the Newland ME-series card reader's Bluetooth serial link (a device that can't be had here).
 * Opening an address connects to the simulated reader registered at that address (NewlandReader.at).
 */
package com.newland.port;

import android.content.Context;

import com.newland.device.driver.DevicePort;

import java.io.IOException;

public final class BluetoothPort {

	private BluetoothPort() {
	}

	public static DevicePort open(Context context, String address, long connectTimeoutMillis) throws IOException {
		NewlandReader reader = NewlandReader.find(address);
		if (reader == null) {
			throw new IOException("bluetooth device not found: " + address);
		}
		return reader.connect();
	}
}
