// Stand-in for the AMap location client (com.amap.api:location), whose location servers can't be had here.
// It reports the device's own last fix (the platform LocationManager: gps, then network) as an AMapLocation, once per
// startLocation, on the main thread. The address parts AMap's servers would add stay empty. Without a fix: error 12
// when the app lacks the location permission, else error 4 (the servers can't be reached).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Context context;
	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					started = false;
					listener.onLocationChanged(fix());
				}
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	public void onDestroy() {
		started = false;
		listener = null;
	}

	private AMapLocation fix() {
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return failed(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (last == null) {
			return failed(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
		}
		AMapLocation location = new AMapLocation(last);
		location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
		location.setProvince("");
		location.setCity("");
		location.setDistrict("");
		location.setStreet("");
		location.setPoiName("");
		location.setAddress("");
		return location;
	}

	private static AMapLocation failed(int code) {
		AMapLocation location = new AMapLocation("");
		location.setErrorCode(code);
		return location;
	}
}
