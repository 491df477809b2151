/*
 * Stateless device queries that take a Context: whether the U-API package is installed, the
 * ANDROID_ID secure setting, and a one-line memory report.
 */
package com.chinaums.mpos;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.chinaums.mpos.util.MySlf4jLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备信息：U-API 服务（智能 POS 内置刷卡器、打印机）是否安装、设备标识、内存。
 */
public class DeviceIdProvider {

    private static final Logger LOG = LoggerFactory.getLogger(DeviceIdProvider.class);

    public static final String UAPI_PACKAGE = "com.ums.upos.uapi";

    /**
     * U-API 服务是否安装；装有时用内置刷卡器并以 HTML 格式取签购单。
     */
    public static boolean checkUapiInstalled(Context context, boolean log) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(UAPI_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (log) {
            MySlf4jLog.debug(LOG, "U-API installed = " + installed);
        }
        return installed;
    }

    public static String getImei(Context context) {
        // The value is the ANDROID_ID secure setting, read through the content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        Runtime rt = Runtime.getRuntime();
        // availMem, lowMemory and threshold come from ActivityManager for the whole system; the
        // heap figures describe this process's Java runtime. Memory sizes are in bytes.
        return "availMem=" + info.availMem + " lowMemory=" + info.lowMemory + " threshold=" + info.threshold
                + " heapMax=" + rt.maxMemory() + " heapTotal=" + rt.totalMemory() + " heapFree=" + rt.freeMemory();
    }
}
