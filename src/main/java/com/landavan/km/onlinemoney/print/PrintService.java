/*
 * Background service that keeps a Bluetooth printer connected and feeds it print jobs.
 * onStartCommand sets up static state: the PrintManager2 singleton, this service as a callback,
 * the saved printer MAC and a BluetoothHelper; it then tries to connect. The static printData
 * either sends at once or caches up to five jobs and triggers a reconnect, and the cache is
 * flushed when state 291 arrives. A broadcast receiver reconnects when the adapter turns on and
 * closes the port when the saved printer drops.
 */
package com.landavan.km.onlinemoney.print;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.bluetooth.BluetoothHelper;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class PrintService extends Service implements PrintCallback {

  private static BluetoothHelper bluetoothHelper;

  /**
   * Jobs waiting for a connection; cachePending caps the list at five.
   */
  private static ArrayList<byte[]> pendingData = new ArrayList<>(5);
  private static PrintManager2 manager;
  private static String bluetoothMac = "";
  private static String TAG = "print";

  public static void addCallback(PrintCallback callback) {
    if (manager == null) {
      manager = PrintManager2.getInstance();
    }
    manager.addCallback(callback);
  }

  public static void connectPrinter(String mac) {
    if (TextUtils.isEmpty(mac)) {
      return;
    }
    // With the adapter off, this only asks to enable it and returns. The connect happens later,
    // when the STATE_ON broadcast calls back in with the saved MAC.
    if (!bluetoothHelper.isBluetoothEnabled()) {
      boolean b = bluetoothHelper.enable();
      Log.e(TAG, "开启：" + b);
      return;
    }

    if (manager != null) {
      manager.connectPrinter(mac);
    }
  }

  /**
   * Example: with no connection, a job is cached and a connect starts. The 291 callback then
   * replays it through this method, which now takes the first branch.
   */
  public static void printData(byte[] bytes) {
    if (manager != null && manager.isConnected()) {
      manager.printData(bytes);
    } else {
      cachePending(bytes);
      connectPrinter(bluetoothMac);
    }
  }

  public static boolean isPrinterConnected() {
    return manager != null && manager.isConnected();
  }

  public static void removeCallback(PrintCallback callback) {
    if (manager != null) {
      manager.removeCallback(callback);
    }
  }

  public static void cachePending(byte[] bytes) {
    // Drops the oldest entry at the limit, so a sixth job queued while disconnected evicts the
    // first and only the latest five print.
    if (pendingData.size() >= 5) {
      pendingData.remove(0);
    }
    pendingData.add(bytes);
  }

  public static void dispatchState(int state) {
    if (manager != null) {
      manager.dispatchState(state);
    }
  }

  private PrintCallback callback;

  private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Bundle bundle = intent.getExtras();
      // STATE_ON reconnects, and STATE_OFF shows a toast and then falls through to report 292;
      // other states return without reporting.
      if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {//状态改变的广播
        int state = bundle.getInt(BluetoothAdapter.EXTRA_STATE);
        Log.e(TAG, "ACTION_STATE_CHANGED state= " + state);
        switch (state) {
          case BluetoothAdapter.STATE_ON:
            connectPrinter(bluetoothMac);
            return;
          case BluetoothAdapter.STATE_OFF:
            CommonUtils.showToast(context, "蓝牙已关闭");
            break;
          default:
            return;
        }
      } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
        BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Log.e(TAG, "ACTION_ACL_CONNECTED dev= " + dev.getName() + "-" + dev.getAddress());
        if (dev.getAddress().equals(bluetoothMac)) {
        }
        return;
      } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

        BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Log.e(TAG, "ACTION_ACL_DISCONNECTED dev= " + dev.getName() + "-" + dev.getAddress());
        // Ignores other devices. A drop of the saved printer closes the port (posting 313 or 320)
        // and then also reports 292 below.
        if (!dev.getAddress().equals(bluetoothMac) || manager == null) {
          return;
        }
        manager.handleClose();

      } else {
        return;
      }
      // report a failed connection
      dispatchState(292);
    }
  };

  private void registerStateReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
    filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
    registerReceiver(stateReceiver, filter);
  }

  private void unregisterStateReceiver() {
    unregisterReceiver(stateReceiver);
  }

  @Override
  public void onConnectionState(int state) {
    if (callback != null) {
      callback.onConnectionState(state);
    }
    if (state == 293) {
      Log.d(TAG, "已经连接");
    } else if (state == 291) {
      Log.d(TAG, "连接成功");
      // send what was queued while the printer was not connected
      if (pendingData.size() > 0) {
        for (byte[] pendingDatum : pendingData) {
          printData(pendingDatum);
        }
        pendingData.clear();
      }
    } else if (state == 292) {
      Log.d(TAG, "蓝牙打印机连接失败，请检查设备是否正常");
    } else if (state == 294) {
      Log.d(TAG, "连接地址错误");
    } else if (state == 313) {
      Log.d(TAG, "关闭连接成功");
    } else if (state == 320) {
      Log.d(TAG, "关闭连接失败");
    }
  }

  @Override
  public void onPrintState(int state) {
    if (state == 325) {
      Log.d(TAG, "打印中");
    } else if (state == 295) {
      Log.d(TAG, "打印成功");
    } else {
      Log.d(TAG, "打印失败");
    }
  }


  @Override
  public IBinder onBind(Intent intent) {
    // Binding yields no interface; callers use the static methods.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    registerStateReceiver();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterStateReceiver();
    // Teardown runs only when a manager exists; closeAll also drops every dispatcher listener and
    // the singleton.
    if (manager != null) {
      removeCallback(this);
      manager.closeAll();
      manager = null;
      bluetoothHelper = null;
      bluetoothMac = null;
      pendingData.clear();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Runs on every start; registering this again is harmless because the dispatcher skips
    // duplicates.
    manager = PrintManager2.getInstance();
    addCallback(this);
    bluetoothMac = Prefs.getInstance().getString(Key.BLUETOOTH_MAC);
    bluetoothHelper = BluetoothHelper.getInstance(getApplicationContext());
    bluetoothHelper.init(getApplicationContext());
    connectPrinter(bluetoothMac);
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public boolean onUnbind(Intent intent) {
    callback = null;
    return super.onUnbind(intent);
  }
}
