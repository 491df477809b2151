/*
 * Singleton ModuleInitializer that keeps the host app's versionName in a static field. init
 * replaces the "1.0.0" default, and keeps the default when the name is null or the lookup fails,
 * logging the error; getVersion before init returns the default.
 */
package com.chinaums.mpos;

import android.content.Context;

/**
 * 插件版本：取宿主应用的版本名。
 */
public class AppVersion implements ModuleInitializer {

    private static final AppVersion instance = new AppVersion();

    private static String version = "1.0.0";

    public static AppVersion getInstance() {
        return instance;
    }

    public static String getVersion() {
        return version;
    }

    @Override
    public void init(Context appContext) {
        try {
            String name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            if (name != null) {
                version = name;
            }
        } catch (Exception e) {
            LogUtil.error("AppVersion", e);
        }
    }

    @Override
    public void stop() {
    }
}
