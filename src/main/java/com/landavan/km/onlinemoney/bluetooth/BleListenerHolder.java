/*
 * Shared static BLE state for one connection: a listener, a write characteristic and a ready flag.
 * enableNotifications resets that state, finds the characteristic, turns on notifications and
 * writes the notify descriptor. ready becomes true at once when there is no descriptor, otherwise
 * only when updateWriteState reports that the descriptor write completed. write sends a chunk to
 * the stored characteristic, and handleCharacteristicChanged passes incoming values to the
 * listener. Because every field is static, a second connection overwrites the first one's state.
 */
package com.landavan.km.onlinemoney.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * 保存交易盒子的GATT特征和数据监听：BluetoothHelper 发现服务后在这里打开通知，
 * PacketWriter 通过这里写特征，收到的数据转给监听者（交易界面）。
 */
public class BleListenerHolder {

    /**
     * 特征的通知开关描述符（Client Characteristic Configuration）。
     */
    private static final UUID NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BluetoothHelper.BleCallback listener;
    // 写数据用的特征
    private static BluetoothGattCharacteristic writeCharacteristic;
    // 通知描述符已写入，可以收发数据
    private static boolean ready;

    public static void setListener(BluetoothHelper.BleCallback callback) {
        listener = callback;
    }

    /**
     * 找到服务和写特征，并打开一个可通知特征的通知（优先写特征本身）。
     * 服务或特征不存在、没有可通知的特征时返回false。
     */
    public static boolean enableNotifications(BluetoothGatt gatt, String serviceUuid, String characteristicUuid) {
        // Resetting first means any early false return leaves no stale characteristic from an
        // earlier connection, so write then returns false.
        ready = false;
        writeCharacteristic = null;
        if (gatt == null) {
            return false;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            return false;
        }
        BluetoothGattCharacteristic notifyCharacteristic = null;
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            notifyCharacteristic = characteristic;
        } else {
            // The fallback takes the first notify-capable characteristic in the service's order.
            for (BluetoothGattCharacteristic other : service.getCharacteristics()) {
                if ((other.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    notifyCharacteristic = other;
                    break;
                }
            }
        }
        // setCharacteristicNotification only enables local delivery; the descriptor write below
        // tells the device to send.
        if (notifyCharacteristic == null || !gatt.setCharacteristicNotification(notifyCharacteristic, true)) {
            return false;
        }
        // Set only after notification setup succeeded, so every earlier failure leaves it null.
        writeCharacteristic = characteristic;
        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(NOTIFY_DESCRIPTOR);
        if (descriptor == null) {
            // 没有描述符的特征打开通知后即可使用
            ready = true;
            return true;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The write is asynchronous: true only means it was queued, and ready stays false until
        // updateWriteState runs.
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * 描述符写入完成后标记可写。
     */
    public static void updateWriteState(BluetoothGatt gatt, boolean writable) {
        // ready needs both a successful descriptor write and a found write characteristic.
        ready = writable && writeCharacteristic != null;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * 写一包数据（最多20字节）到写特征。
     */
    public static boolean write(BluetoothGatt gatt, byte[] chunk) {
        // This does not check ready, so callers must test isReady themselves.
        if (gatt == null || writeCharacteristic == null) {
            return false;
        }
        // Chunk size is not enforced here. Twenty bytes matches the payload of the default BLE ATT
        // MTU of 23.
        writeCharacteristic.setValue(chunk);
        return gatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * 盒子发来的数据交给监听者。
     */
    public static void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The field is read once into a local, so a concurrent setListener(null) cannot null it
        // between the check and the call.
        BluetoothHelper.BleCallback callback = listener;
        if (callback != null) {
            callback.onDataReceived(gatt, characteristic.getUuid().toString(), characteristic.getValue());
        }
    }
}
