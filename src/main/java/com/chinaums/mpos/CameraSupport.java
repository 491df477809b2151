/*
 * Reports whether the device declares any camera, front or back, using the application context's
 * PackageManager.
 */
package com.chinaums.mpos;

import android.content.pm.PackageManager;

import com.chinaums.mpos.app.MyApplication;

/**
 * 设备是否有摄像头（扫码用）
 */
public class CameraSupport {

    public static boolean hasCamera() {
        return MyApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
