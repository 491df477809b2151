/*
 * Singleton that owns the one DriverInfo describing the active card reader. init restores an
 * external reader whose identifier was saved; setExternalDriver saves and switches to an external
 * reader; initUapi switches to the built-in reader in memory; stop resets the active driver. init
 * must run first, because the other paths use appContext.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.xgdswipe.apiimpl.UMSSwipeICCImpl;
import com.newland.offline.UMSSwipeIccDevice;

/**
 * 刷卡器驱动管理：外接刷卡器（设备设置页选定，保存在 ConfigStore），
 * 或装有 U-API 服务时的内置刷卡器。
 */
public class DriverManager implements ModuleInitializer {

    /** 内置刷卡器的 driverId */
    public static final int BUILT_IN = 1;
    /** 外接刷卡器的 driverId */
    public static final int EXTERNAL = 0;

    private static final String KEY_NAME = "driverName";
    private static final String KEY_IDENTIFIER = "driverIdentifier";

    private static DriverManager instance = new DriverManager();

    /**
     * The same object for the whole run, so callers holding the result of getDriverInfo see each
     * switch.
     */
    private final DriverInfo driverInfo = new DriverInfo();

    private Context appContext;

    private DriverManager() {
    }

    public static DriverManager getInstance() {
        return instance;
    }

    public static DriverInfo getDriverInfo() {
        return instance.driverInfo;
    }

    /**
     * 选定外接刷卡器并保存
     */
    public static void setExternalDriver(String name, String identifier) {
        // Saves before switching. appContext is null until init has run.
        ConfigStore.save(instance.appContext, KEY_NAME, name);
        ConfigStore.save(instance.appContext, KEY_IDENTIFIER, identifier);
        instance.useExternal(name, identifier);
    }

    /**
     * 改用内置刷卡器（U-API）
     */
    public static void initUapi() {
        DriverInfo info = instance.driverInfo;
        // The saved name and identifier stay in ConfigStore, so the next init restores the
        // external reader.
        info.driver = UMSSwipeICCImpl.getInstance(instance.appContext);
        info.driverId = BUILT_IN;
        info.driverName = "";
        info.driverIdentifier = "";
    }

    private void useExternal(String name, String identifier) {
        driverInfo.driverName = name;
        driverInfo.driverIdentifier = identifier;
        // Each call creates a new driver object for the external reader.
        driverInfo.driver = new UMSSwipeIccDevice(appContext);
        driverInfo.driverId = EXTERNAL;
    }

    @Override
    public void init(Context appContext) {
        this.appContext = appContext;
        String identifier = ConfigStore.get(appContext, KEY_IDENTIFIER, "");
        // An empty identifier means none was saved, and driverInfo keeps its initial state.
        if (identifier.length() > 0) {
            useExternal(ConfigStore.get(appContext, KEY_NAME, ""), identifier);
        }
    }

    @Override
    public void stop() {
        // The null check covers the case where no reader was ever selected.
        if (driverInfo.driver != null) {
            driverInfo.driver.resetUMSSwipe();
        }
    }
}
