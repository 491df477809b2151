/*
 * Opens the Bluetooth printer port off the main thread and reports the outcome as a connection
 * state code through the dispatcher. It reads and writes PrintManager2's static port and connected
 * flag, so the manager and SendThread see its result directly.
 */
package com.landavan.km.onlinemoney.print;

import android.util.Log;

import com.printer.sdk.PrinterPort;
import com.printer.sdk.io.PortConnection;
import com.printer.sdk.io.TransType;

public class ConnectThread extends Thread {

    private CallbackDispatcher dispatcher;
    private String address;
    private boolean secure = false;
    public PortConnection connection = null;

    public ConnectThread(CallbackDispatcher dispatcher, String address) {
        this.dispatcher = dispatcher;
        this.address = address;
    }

    /**
     * The port is built only while PrintManager2.printer is null, so once built it keeps its first
     * address. Posts 293 when already connected, 291 after a successful open, and 292 when open
     * returns false or throws.
     */
    public void connect(String address) {
        if (PrintManager2.printer == null) {
            PrintManager2.printer = new PrinterPort(TransType.TRANS_BT, address);
        }
        if (PrintManager2.connected) {
            Log.d("print", "-------已连接，不需要连接");
            dispatcher.postConnectionState(293);
        } else {
            try {
                // Clears the shared flag before opening, so isConnected reports false for the
                // whole attempt.
                boolean connected = PrintManager2.connected = false;
                connected = PrintManager2.printer.open(secure);
                PrintManager2.connected = connected;
                Log.d("print", "-------没连接，需要open：" + connected);
                if (connected) {
                    connection = PrintManager2.printer.getConnection();
                    dispatcher.postConnectionState(291);
                } else {
                    dispatcher.postConnectionState(292);
                }
            } catch (Exception e) {
                PrintManager2.connected = false;
                dispatcher.postConnectionState(292);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        super.run();
        connect(address);
    }
}
