// Stand-in for the Bluetooth ESC/POS receipt printer port of the printer SDK (com.printer.sdk), which has no public
// artifact. The printer is a device that can't be had here: open() succeeds for a well-formed Bluetooth address, and
// every byte written is kept in order, where a test reads it with received().
package com.printer.sdk;

import android.bluetooth.BluetoothAdapter;

import com.printer.sdk.io.PortConnection;
import com.printer.sdk.io.TransType;

import java.io.ByteArrayOutputStream;

public class PrinterPort {

    /** Everything the printers were sent, since the last clearReceived(). */
    private static final ByteArrayOutputStream RECEIVED = new ByteArrayOutputStream();

    private final TransType type;
    private final String address;
    private PortConnection connection;

    public PrinterPort(TransType type, String address) {
        this.type = type;
        this.address = address;
    }

    /** Opens the link; false when the address is not a Bluetooth MAC. */
    public synchronized boolean open(boolean secure) {
        if (connection != null) {
            return true;
        }
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            return false;
        }
        connection = new PortConnection(type, address);
        return true;
    }

    public synchronized PortConnection getConnection() {
        return connection;
    }

    public synchronized boolean isOpen() {
        return connection != null;
    }

    /** Sends the bytes; returns how many went out (0 when the port is closed). */
    public synchronized int write(byte[] data) {
        if (connection == null || data == null) {
            return 0;
        }
        synchronized (RECEIVED) {
            RECEIVED.write(data, 0, data.length);
        }
        return data.length;
    }

    /** Closes the link; false when it was not open. */
    public synchronized boolean close() {
        if (connection == null) {
            return false;
        }
        connection = null;
        return true;
    }

    /** The bytes the printer received so far. */
    public static byte[] received() {
        synchronized (RECEIVED) {
            return RECEIVED.toByteArray();
        }
    }

    public static void clearReceived() {
        synchronized (RECEIVED) {
            RECEIVED.reset();
        }
    }
}
