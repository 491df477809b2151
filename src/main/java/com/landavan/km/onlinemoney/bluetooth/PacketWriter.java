/*
 * Sends one byte array to a BLE gatt in pieces of at most 20 bytes through
 * BleListenerHolder.write, pausing 40 ms after each piece; run performs the whole transfer on the
 * calling thread.
 */
package com.landavan.km.onlinemoney.bluetooth;

import android.bluetooth.BluetoothGatt;

import com.landavan.km.util.CommonUtils;

/**
 * 数据包分割器
 */

public class PacketWriter implements Runnable {
    private byte[] data;
    private BluetoothGatt gatt;

    public PacketWriter(byte[] data, BluetoothGatt gatt) {
        this.data = data;
        this.gatt = gatt;
    }

    /**
     * 防止超出最大传输单元，每次最多传送20个字节
     */
    private void writeChunks(byte[] command) {
        // The command needs at least three bytes, because the log reads indices 0 to 2; masking
        // with 255 prints each byte as 0 to 255.
        CommonUtils.log("send data >> " + (command[0] & 255) + ","
                + (command[1] & 255) + "," + (command[2] & 255) + "----"
                + command.length);

        int offset = 0;
        int length = command.length;

        // Example: 45 bytes go out as 20, 20 and 5, each followed by the 40 ms sleep.
        while(offset < length){
            int chunkSize = length - offset;
            if(chunkSize >= 20){
                chunkSize = 20;
            }
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(command, offset, chunk, 0, chunkSize);
            BleListenerHolder.write(gatt, chunk);
            offset += chunkSize;
            try {
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        writeChunks(data);
    }
}
