/*
 * Searches the local Wi-Fi network for a device by broadcasting PROBE to PORT on the subnet's
 * broadcast address and taking any other datagram as the answer. run holds a Wi-Fi multicast lock
 * and one broadcast-enabled socket for the whole search and releases both in finally. destroy and
 * run share running and the socket: destroy closes the socket to unblock receive, and a false
 * running suppresses every Handler message.
 */
package com.landavan.km.service;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

/**
 * 声波配网后在局域网里找设备：每 2 秒向本网段广播一次询问，等设备回应。
 * 结果发给 Handler：10 找到设备（obj 为设备回应的内容），6 网络出错，11 超时（60 秒）未找到。
 * destroy() 停止查找并关闭端口，之后不再发消息。
 */
public class UdpDiscoveryThread extends Thread {

    public static final int FOUND = 10;
    public static final int ERROR = 6;
    public static final int TIMEOUT = 11;

    /** 设备监听询问和回应所用的 UDP 端口 */
    static final int PORT = 18082;
    static final String PROBE = "KAMO_DISCOVER";
    private static final int PROBE_INTERVAL = 2000;
    private static final int TIMEOUT_MS = 60000;

    private final Context context;
    private final Handler handler;
    private volatile boolean running = true;
    private DatagramSocket socket;

    public UdpDiscoveryThread(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    @Override
    public void run() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The lock lets the app receive group-addressed Wi-Fi packets. It is released in finally
        // only if it is still held.
        WifiManager.MulticastLock lock = wifiManager == null ? null : wifiManager.createMulticastLock("UdpDiscovery");
        if (lock != null) {
            lock.acquire();
        }
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            // Each receive waits at most one probe interval, which paces the probes. When the
            // socket receives its own broadcast echoed back, the next probe goes out at once.
            socket.setSoTimeout(PROBE_INTERVAL);
            byte[] probe = PROBE.getBytes(Charset.forName("UTF-8"));
            DatagramPacket probePacket = new DatagramPacket(probe, probe.length,
                    broadcastAddress(wifiManager), PORT);
            // Replies longer than 1024 bytes are cut to the buffer size.
            byte[] buf = new byte[1024];
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            // The deadline is checked only before a probe, so the last receive can end up to one
            // interval past 60 seconds.
            while (running && System.currentTimeMillis() < end) {
                socket.send(probePacket);
                try {
                    DatagramPacket reply = new DatagramPacket(buf, buf.length);
                    socket.receive(reply);
                    String content = new String(reply.getData(), 0, reply.getLength(), Charset.forName("UTF-8"));
                    // The socket can receive its own broadcast, so a datagram equal to PROBE is
                    // not an answer. Anything else is reported as the device and ends the search.
                    if (!PROBE.equals(content)) {
                        send(FOUND, content);
                        return;
                    }
                } catch (SocketTimeoutException e) {
                    // 本轮无回应，再问一次
                }
            }
            // This is also reached when destroy cleared running between receives, but send then
            // posts nothing.
            send(TIMEOUT, null);
        } catch (Exception e) {
            // destroy() 关闭端口时 receive 会抛出异常，此时不算出错
            if (!(e instanceof SocketException) || running) {
                send(ERROR, null);
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
    }

    /**
     * 当前 WiFi 网段的广播地址（DHCP 给的本机地址和子网掩码算出，各字节低位在前），未知时为 255.255.255.255
     */
    private static InetAddress broadcastAddress(WifiManager wifiManager) throws IOException {
        DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // An ipAddress of 0 means there is no DHCP address, so the all-ones limited broadcast is
        // used.
        if (dhcp == null || dhcp.ipAddress == 0) {
            return InetAddress.getByName("255.255.255.255");
        }
        // DhcpInfo holds the first octet in the lowest byte. With netmask 0x00FFFFFF (three full
        // octets), ~netmask is 0xFF000000, so only the top byte, the fourth octet, becomes 255.
        int broadcast = dhcp.ipAddress | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Shifting by k*8 and casting takes byte k, so the low byte becomes the first octet.
            quads[k] = (byte) (broadcast >> (k * 8));
        }
        return InetAddress.getByAddress(quads);
    }

    private void send(int what, Object obj) {
        if (running) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    public void destroy() {
        running = false;
        // Closing the socket makes a blocked receive throw, so run stops without waiting for the
        // timeout.
        if (socket != null) {
            socket.close();
        }
    }
}
