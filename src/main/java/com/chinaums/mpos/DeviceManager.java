/*
 * Singleton ModuleInitializer holding device facts: static screen size and reader device id, plus
 * public capability flags on the instance. The device id is kept in ConfigStore: init stores the
 * context and loads the saved id, and after that setDeviceId saves each change.
 */
package com.chinaums.mpos;

import android.content.Context;

/**
 * 设备信息：屏幕尺寸、刷卡器能力、刷卡器设备号。
 */
public class DeviceManager implements ModuleInitializer {

    private static DeviceManager instance = new DeviceManager();

    private static int screenWidth;
    private static int screenHeight;
    private static String deviceId = "";

    /** 刷卡器支持非接(闪付) */
    public boolean isSupportedRFID = false;

    /** 刷卡器支持IC卡 */
    public boolean isSupportedIC = true;

    /** 刷卡器带打印机 */
    public boolean driverSupportPrinter = true;

    private Context appContext;

    public static DeviceManager getInstance() {
        return instance;
    }

    public static boolean isIccSupported() {
        return instance.isSupportedIC;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        // Null is stored as "".
        deviceId = id == null ? "" : id;
        // Before init there is no context, so the id lives only in memory, and a later init
        // overwrites it with the stored value.
        if (instance.appContext != null) {
            ConfigStore.save(instance.appContext, "deviceId", deviceId);
        }
    }

    /**
     * 手机形态的插件页数（平板为 0），超过 getPhoneLimit 时按钮用手机文字。
     */
    public static int getPhoneCount() {
        // A phone returns 1 and a pad 0. Because getPhoneLimit always returns 0, the count exceeds
        // the limit only on a phone (1 > 0).
        return AppConfig.isPad ? 0 : 1;
    }

    public static int getPhoneLimit() {
        return 0;
    }

    @Override
    public void init(Context appContext) {
        this.appContext = appContext;
        deviceId = ConfigStore.get(appContext, "deviceId", "");
    }

    @Override
    public void stop() {
    }
}
