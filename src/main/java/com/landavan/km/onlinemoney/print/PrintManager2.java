/*
 * Process-wide singleton that keeps printer state in statics (port, connected flag, dispatcher)
 * and starts worker threads. connectPrinter spawns a ConnectThread, and printData hands bytes to a
 * reusable SendThread. closeAll stops sending, closes the port and nulls the instance, so the next
 * getInstance builds a fresh manager and dispatcher with no listeners.
 */
package com.landavan.km.onlinemoney.print;

import android.text.TextUtils;
import android.util.Log;

import com.printer.sdk.PrinterPort;

public class PrintManager2 {
    private static CallbackDispatcher dispatcher;

    private static PrintManager2 instance;
    private ConnectThread connectThread;
    private SendThread sendThread;
    public static PrinterPort printer;
    public static boolean connected;

    private PrintManager2() {
        dispatcher = new CallbackDispatcher();
        connected = false;
    }

    public static PrintManager2 getInstance() {
        if (instance == null) {
            instance = new PrintManager2();
        }
        return instance;
    }

    /**
     * Static so callers without an instance can post; does nothing once closeAll has nulled the
     * dispatcher.
     */
    public static void dispatchState(int state) {
        if (dispatcher != null) {
            dispatcher.postConnectionState(state);
        }
    }

    public void addCallback(PrintCallback callback) {
        if (dispatcher == null) {
            dispatcher = new CallbackDispatcher();
        }
        dispatcher.addCallback(callback);
    }

    public void connectPrinter(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            // a connect attempt is still running
            if (!connected && (connectThread != null && connectThread.isAlive())) {
                return;
            }
            connectThread = new ConnectThread(dispatcher, mac);
            connectThread.start();
        } else {
            // wrong address
            dispatcher.postConnectionState(294);
        }
    }

    public void printData(byte[] data) {
        // Bytes are dropped here while disconnected; PrintService caches them before calling this.
        if (!isConnected()) {
            return;
        }

        // A stopped SendThread is replaced; its constructor starts it.
        if (sendThread == null || sendThread.isStopped()) {
            sendThread = new SendThread(dispatcher);
        }
        sendThread.enqueue(data);
    }

    public void removeCallback(PrintCallback callback) {
        if (dispatcher != null) {
            dispatcher.removeCallback(callback);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void handleClose() {
        // Cleared before close, so printData refuses data even when close fails; 313 reports
        // success, 320 failure.
        connected = false;
        if (printer != null) {
            if (printer.close()) {
                dispatcher.postConnectionState(313);
            } else {
                dispatcher.postConnectionState(320);
            }
        }
    }

    public void closeAll() {
        Log.d("print", "closeAll");
        if (sendThread != null) {
            sendThread.shutdown();
        }
        handleClose();
        dispatcher.clear();
        dispatcher = null;
        printer = null;
        instance = null;
    }
}
