/*
 * Turns system Wi-Fi broadcasts into WifiListener callbacks. One shared instance holds the
 * WifiManager from the application context and a single listener. The caller registers the
 * receiver returned by createReceiver. On a connected broadcast, the receiver reads the current
 * connection and passes the unquoted SSID and the channel from getChannel.
 */
package com.landavan.km.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 监听手机 WiFi 的连接状态，把当前连接的 WiFi 名称和信道告诉 WifiListener。
 * 信道由频率算出：2.4G 为 1..14，5G 为 36 以上（设备只支持 2.4G）。
 */
public class WifiHelper {

    public interface WifiListener {
        /**
         * @param ssid    当前 WiFi 名称（已去掉引号）
         * @param channel 当前 WiFi 的信道
         */
        void onWifiConnected(String ssid, int channel);

        void onWifiDisconnected();
    }

    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    private static WifiHelper instance;

    private WifiManager wifiManager;
    /**
     * Only one listener is held at a time, and setListener replaces it for every user of the
     * shared instance.
     */
    private WifiListener listener;

    private WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHelper(context);
        }
        return instance;
    }

    public void setListener(WifiListener listener) {
        this.listener = listener;
    }

    /**
     * 接收 NETWORK_STATE_CHANGED_ACTION 和 WIFI_STATE_CHANGED_ACTION，注册由调用方负责。
     */
    public BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    // Other Wi-Fi states, such as enabling or enabled, are ignored. Turning Wi-Fi
                    // off can report a disconnect here and again through the network-state
                    // broadcast, so the listener should accept repeats.
                    if (state == WifiManager.WIFI_STATE_DISABLED && listener != null) {
                        listener.onWifiDisconnected();
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // On connect, the SSID and frequency come from the WifiManager's current
                    // connection, not from the broadcast. States other than connected or
                    // DISCONNECTED, such as CONNECTING, are ignored.
                    if (info != null && info.isConnected()) {
                        notifyConnected();
                    } else if (info != null && info.getState() == NetworkInfo.State.DISCONNECTED && listener != null) {
                        listener.onWifiDisconnected();
                    }
                }
            }
        };
    }

    private void notifyConnected() {
        if (listener == null || wifiManager == null) {
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return;
        }
        listener.onWifiConnected(getSsid(wifiInfo), getChannel(wifiInfo.getFrequency()));
    }

    private static String getSsid(WifiInfo wifiInfo) {
        String ssid = wifiInfo.getSSID();
        // length > 1 keeps a single quote character, which both starts and ends with a quote, from
        // reaching substring(1, 0).
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 例如 2412 为 1，2484 为 14，5180 为 36。
     */
    static int getChannel(int frequency) {
        // 2484 lies outside the 5 MHz spacing of the lower channels, so it is matched on its own.
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency < 2484) {
            // The lower channels are 5 MHz apart from 2412: 2437 gives (2437 - 2407) / 5 = 6.
            return (frequency - 2407) / 5;
        }
        if (frequency >= 5000) {
            // For example, 5745 gives 149. Frequencies below 2412, between 2484 and 5000, or
            // unknown values give 0.
            return (frequency - 5000) / 5;
        }
        return 0;
    }
}
