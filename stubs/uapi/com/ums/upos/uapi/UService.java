/*
 * Stand-in for the smart POS's U-API service app (package com.ums.upos.uapi, action com.ums.upos.uservice):
 * the bound service hands out the device service stand-in (UposDeviceService), one per process.
 */
package com.ums.upos.uapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UService extends Service {

	private static final UposDeviceService DEVICE = new UposDeviceService();

	/** The terminal hardware behind the service, for a driver script or a test to present cards and read prints. */
	public static UposDeviceService device() {
		return DEVICE;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return DEVICE;
	}
}
