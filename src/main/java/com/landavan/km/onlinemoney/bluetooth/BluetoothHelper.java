/*
 * Wraps one BLE GATT connection as a process-wide singleton: init gets the adapter, connect opens
 * a GATT link while holding a partial wake lock, and the internal callback drives discovery and
 * notification setup. Events run in this order: a connection state change, then service discovery,
 * where BleListenerHolder.enableNotifications must succeed for servicesReady to be set, then a
 * descriptor write, after which onConnected fires once BleListenerHolder.isReady is true. write
 * refuses data until connected and servicesReady are both true, then splits the payload through
 * PacketWriter. A disconnect event clears connected, notifies the listener and closes the GATT,
 * which also releases the wake lock.
 */
package com.landavan.km.onlinemoney.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.landavan.km.util.CommonUtils;

import java.lang.reflect.Method;

/**
 * 管理所有Bluetooth的操作，包括初始化，创建连接，断开连接，写数据等。
 */

public class BluetoothHelper {
    /*
     * 电源锁，连接期间保持CPU运行
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * 蓝牙操作事件监听的对象，通过set方法设置到当前类中
     */
    public interface BleCallback {
        /**
         * 当前BLE的 特征 初始化完成后，会发出此通知。在接收到这个通知之后，可以安全的向BLE设备写数据
         */
        void onConnected();

        /**
         * 当发现设备服务后，如果找不到指定的服务，那么回调此方法。
         */
        void onConnectFailed();

        /**
         * 当蓝牙断开时回调此方法
         */
        void onDisconnected();

        /**
         * 收到BLE设备发来的数据（经 BleListenerHolder 转来）
         */
        void onDataReceived(BluetoothGatt gatt, String uuid, byte[] data);
    }



    /**
     * Service and characteristic that enableNotifications looks up. If a device lacks them,
     * listener.onConnectFailed is called.
     */
    protected static String serviceUuid = "0000fee9-0000-1000-8000-00805f9b34fb";
    protected static String characteristicUuid = "d44bc439-abfd-45a2-b575-925416129600";

    // 连接状态
    protected boolean connected = false;

    // 服务发现的状态
    protected boolean servicesReady = false;

    // 配置之后的BLE的Manager对象
    private BluetoothManager bluetoothManager = null;
    // 配置之后的bleAdapter
    private BluetoothAdapter bluetoothAdapter = null;
    // 当前连接的设备的BluetoothGatt
    private BluetoothGatt gatt = null;
    // 当前类对象
    private static BluetoothHelper instance;
    /**
     * Replaced by every init call, so it holds whichever context initialized last; it is used for
     * toasts and for connectGatt.
     */
    private Context context;

    /**
     * BLE蓝牙启用的事件监听
     */
    private BleCallback listener;

    /**
     * Private, so getInstance is the only way to create the helper; the wake lock is created here
     * but acquired only in connect.
     */
    private BluetoothHelper(Context ctx) {
        this.context = ctx;
        // 创建一个wake lock
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "kamoblue");
    }

    /**
     * Synchronized lazy singleton: the first caller's context is kept and later callers' contexts
     * are ignored here, though init overwrites the stored one.
     */
    public static synchronized BluetoothHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothHelper(context);
        }
        return instance;
    }

    /**
     * Only one listener is held, so a new call replaces the previous one; null silences all four
     * notifications because every call site checks for null.
     */
    public void setCallback(BleCallback listener) {
        this.listener = listener;
    }



    /**
     * 连接的回调，处理连接状态、服务发现以及数据的收发结果
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        /**
         * 连接建立之后，查找指定的服务和特征
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            CommonUtils.log("onServicesDiscovered= " + status);
            // Readiness depends only on whether enableNotifications handles the fixed service and
            // characteristic on the stored gatt; the status argument is logged but not checked.
            if (BleListenerHolder.enableNotifications(BluetoothHelper.this.gatt, serviceUuid, characteristicUuid)) {
                servicesReady = true;
            } else {
                servicesReady = false;
                if (listener != null) {
                    listener.onConnectFailed();
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            CommonUtils.log("onConnectionStateChange= " + status + " -- " + newState);
            // Only CONNECTED and DISCONNECTED are handled; intermediate states such as CONNECTING
            // pass through with no effect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                //连接到指定的蓝牙设备之后，开始发现服务
                BluetoothHelper.this.gatt.discoverServices();
                // write still refuses data until servicesReady is set by service discovery.
                connected = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                //断开之后需要close()
                connected = false;
                if (listener != null) {
                    listener.onDisconnected();
                }
                // close resets servicesReady, closes and nulls the gatt and releases the wake
                // lock, so a later connect starts from a fresh gatt.
                close();
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            CommonUtils.log("onCharacteristicChanged= " + characteristic);
            // 接收服务端发送的数据
            BleListenerHolder.handleCharacteristicChanged(gatt, characteristic);
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            CommonUtils.log("onCharacteristicWrite= " + status);
            // 0 is BluetoothGatt.GATT_SUCCESS; any other status means the chunk was not accepted,
            // and a toast is the only report, with no retry.
            if (status != 0) {
                CommonUtils.log("Send failed!!!!");
                CommonUtils.showToast(context, "发送失败");
            }
        }


        /**
         *  描述写入完成，全部准备好之后通知可以发送数据
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            CommonUtils.log("onDescriptorWrite= " + status);
            // Marks the gatt writable whatever the status is. onConnected fires only once
            // BleListenerHolder reports everything ready.
            BleListenerHolder.updateWriteState(gatt, true);
            //Connection All is Ready ,Could send data..
            if (BleListenerHolder.isReady()) {
                if (listener != null) {
                    listener.onConnected();
                }
            }
        }
    };



    /**
     * Both flags must be true, because connected is set before discovery finishes.
     * PacketWriter.run is called directly rather than on a thread, so the caller blocks 40 ms per
     * 20-byte chunk: a 50-byte payload goes as 20, 20 and 10 bytes and holds the caller about 120
     * ms.
     */
    public void write(byte[] data) {
        if (!connected) {
            CommonUtils.showToast(context, "蓝牙已断开连接");
            return;
        }
        if (!servicesReady) {
            CommonUtils.showToast(context, "请连接设备并确保您的设备支持QPP服务!");
            return;
        }
        new PacketWriter(data, gatt).run();
    }

    public boolean isBluetoothEnabled() {
        // False before init has succeeded, and also when the adapter exists but Bluetooth is
        // switched off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Returns true once the connection is requested, not when it is made; onConnected signals
     * usability. getRemoteDevice throws IllegalArgumentException for a malformed address.
     */
    public boolean connect(String address) {
        /*
         * 如果没有初始化或者指定的地址不存在，那么现在不能连接，所以直接返回
         */
        if (bluetoothAdapter == null || address == null) {
            CommonUtils.log("蓝牙没有初始化或指定的地址不存在。");
            return false;
        }
        /**
         * 获取到设备 BluetoothDevice ，建立连接
         */
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        CommonUtils.log("开始连接: " + address);
        if (device != null) {
            // The wake lock is taken before connectGatt and kept for the whole link; disconnect
            // and close are the two places that release it.
            wakeLock.acquire();
            /**
             * autoConnect：是否自动连接
             * true为 只有当蓝牙设备可用时才会连接
             * false为 立即连接
             */
            gatt = device.connectGatt(context, false, gattCallback);
            CommonUtils.log("正在创建一个新的连接" + gatt);
            return true;
        }
        CommonUtils.log("未找到指定设备，无法连接。");
        return false;
    }


    /**
     * 开启蓝牙
     * <p>
     * 在获取到 BluetoothAdapter 后，就需要开启蓝牙，因为在进行搜索的必须是开启蓝牙的状态
     */
    public boolean enable() {
        // BluetoothAdapter.enable only starts turning the radio on and reports whether the request
        // was accepted, so isBluetoothEnabled can still be false right after it.
        return bluetoothAdapter != null && bluetoothAdapter.enable();
    }

    /**
     * 初始化蓝牙manager
     */
    public boolean init(Context ctx) {
        // Can be called repeatedly: the manager is fetched once and cached, while the adapter is
        // read again on each call; each failure path shows a toast and returns false.
        context = ctx;
        if (!ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            CommonUtils.showToast(ctx, "您的设备不支持BLE蓝牙");
            return false;
        }
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                CommonUtils.showToast(ctx, "不能初始化蓝牙");
                return false;
            }
        }
        //获取到adapter
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            CommonUtils.showToast(ctx, "您的设备不支持蓝牙");
            return false;
        }
        return true;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * Note: 这不一定意味着你可以开始写到设备，这个标志位服务发现过程中设置。
     */
    public boolean isReady() {
        return connected && servicesReady;
    }

    /**
     * 是否已连接到设备（服务可能还没准备好，见 isReady）
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 设备是否支持BLE蓝牙，支持时同时完成初始化
     */
    public boolean isSupported(Context ctx) {
        // Carries init's side effects, so it also replaces the stored context and adapter.
        return init(ctx);
    }

    /**
     * 初始化蓝牙并检查扫描BLE设备所需的定位权限，没有权限时向用户申请
     */
    public boolean hasPermission(Activity activity) {
        if (!init(activity)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the grant arrives later through the activity's
            // onRequestPermissionsResult, and false is returned meanwhile, so callers must check
            // again after the user answers.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return false;
        }
        return true;
    }

    /**
     * 断开并关闭当前连接，回到未连接的状态，之后可以重新连接
     */
    public void reset() {
        // Unlike disconnect, this closes the gatt at once instead of waiting for the disconnected
        // callback, and clears connected directly.
        if (gatt != null) {
            gatt.disconnect();
        }
        close();
        connected = false;
    }

    public String getConnectedAddress() {
        // Returns an empty string, not null, when no gatt exists or the link is not fully ready,
        // so callers can test it with TextUtils.isEmpty.
        String address = "";
        if (gatt != null) {
            if (isReady()) {
                address = gatt.getDevice().getAddress();
            }
        }
        return address;
    }

    /**
     * 断开蓝牙
     */
    public void disconnect() {
        // Only requests the disconnect: connected stays true and the gatt stays open until
        // onConnectionStateChange reports DISCONNECTED and calls close.
        if (bluetoothAdapter != null && gatt != null) {
            gatt.disconnect();
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            CommonUtils.log("mBluetoothGatt.disconnect-------------断开连接");
        } else {
            CommonUtils.log("BluetoothAdapter not initialized");
        }
    }

    /**
     * 关闭蓝牙连接
     */
    public void close() {
        // servicesReady is cleared even when gatt is already null; connected is left unchanged,
        // which is why reset clears it separately.
        servicesReady = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    /**
     * 清除Device cache
     */
    public boolean refreshCache() {
        if (gatt != null) {
            try {
                BluetoothGatt bluetoothGatt = gatt;
                // refresh is not part of the public BluetoothGatt API, so it is looked up by
                // reflection; getMethod throws NoSuchMethodException when the method is absent,
                // and every exception is caught and ends in false.
                Method refreshMethod = bluetoothGatt.getClass().getMethod("refresh");
                if (refreshMethod != null) {
                    return ((Boolean) refreshMethod.invoke(bluetoothGatt)).booleanValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
