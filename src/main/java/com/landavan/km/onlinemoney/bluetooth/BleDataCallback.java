/*
 * Declares the callback that receives the GATT connection, the characteristic UUID and the raw
 * bytes of each incoming BLE packet.
 */
package com.landavan.km.onlinemoney.bluetooth;

import android.bluetooth.BluetoothGatt;

/**
 * 解析数据回调
 */
public interface BleDataCallback {
    void onData(BluetoothGatt gatt, String uuid, byte[] value);
}
