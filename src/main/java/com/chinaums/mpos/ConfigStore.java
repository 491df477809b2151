/*
 * String settings kept in a private SharedPreferences file named by FILE.
 */
package com.chinaums.mpos;

import android.content.Context;

/**
 * 插件设置（SharedPreferences）
 */
public class ConfigStore {

    private static final String FILE = "umsmpospi_config";

    /**
     * apply writes to disk asynchronously, but the new value is visible to get at once.
     */
    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns defaultValue when the key has never been saved.
     */
    public static String get(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
