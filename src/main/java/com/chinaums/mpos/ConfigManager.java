/*
 * Singleton holding the server URL list, which starts as ServerConfig.PHONE_URLS. load swaps in a
 * non-empty list and ignores null or empty ones, and getServerUrl returns the first entry.
 */
package com.chinaums.mpos;

import android.content.Context;

/**
 * 服务器配置：按设备形态载入的服务器列表，取第一个可用地址。
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private String[] servers = ServerConfig.PHONE_URLS;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void load(Context context, String[] servers) {
        if (servers != null && servers.length > 0) {
            this.servers = servers;
        }
    }

    public String getServerUrl() {
        return servers[0];
    }
}
