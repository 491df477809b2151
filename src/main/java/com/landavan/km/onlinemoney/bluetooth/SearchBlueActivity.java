/*
 * Lets the user pick a device that is both bound to the account and nearby. startScan runs a
 * 10-second BLE scan and at the same time asks the server for bound devices with command 1016.
 * Only scanned devices whose colon-free address matches a bound device_code are listed. Scan hits
 * are deduplicated on the UI thread and send handler message 12, which rebuilds the list only
 * after the server reply has cleared loadingDevices. Tapping an entry stores it in Prefs, drops
 * any other connected device, and then either opens BlueToothJYActivity or returns the choice as a
 * result, depending on the "choose" extra.
 */
package com.landavan.km.onlinemoney.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.DevList;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.net.NetTask;
import com.landavan.km.net.request.RequestZXSY;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SearchBlueActivity extends ZxsyNotifyActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ArrayList<DevList.DevInfo> devices; //显示的蓝牙设备列表
    private ArrayList<DevList.DevInfo> boundDevices; //已绑定的蓝牙列表
    private ArrayList<BluetoothDevice> scannedDevices; //扫描到的蓝牙列表
    private DeviceListAdapter adapter;
    /**
     * True between startLeScan and the matching stopLeScan; onDestroy, onItemClick and the refresh
     * button rely on it to stop scans or block new ones.
     */
    private boolean scanning;
    /**
     * True while the bound-device query is pending; handler message 12 and the refresh button wait
     * on it.
     */
    private boolean loadingDevices;
    private BluetoothHelper bleManager;
    private BluetoothAdapter bluetoothAdapter;
    private String searchRequest;

    private String accessToken;
    private int type;
    private String amount;
    private int chooseMode = 0; //0：跳转到交易页面，其他：返回所选设备
    private int id;
    public Prefs prefs;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 12 is sent by scanCallback for each scan hit. While the reply is pending the
            // hit is only stored, and the reply's own updateDeviceList covers it later. Once the
            // reply is in, each hit rebuilds the list, or repeats the no-binding toast when no
            // device is bound.
            if (msg.what == 12 && !loadingDevices) {
                dismissLoading();
                if (boundDevices.size() > 0) {
                    updateDeviceList();
                } else {
                    CommonUtils.showLongToast(SearchBlueActivity.this, "您还没有绑定蓝牙设备");
                }
            }
        }
    };

    /**
     * The JSON is kept in searchRequest so that retryRequest resends the same query. The reply (cmd
     * 1016) arrives in onTcpResult, which clears loadingDevices.
     */
    private void sendBoundDeviceQuery() {
        showLoadingMessage("正在搜索设备...");
        RequestZXSY request = new RequestZXSY(1016);
        searchRequest = KMApp.gson.toJson(request);
        connectTcp(searchRequest, false);
        loadingDevices = true;
    }

    /**
     * Rebuilt from scratch in scan order. Colons are stripped from the scanned address before a
     * case-insensitive comparison, so AA:BB:CC:DD:EE:FF matches a device_code of aabbccddeeff. The
     * first matching bound record supplies the name, status, network type and id, and unmatched
     * scans are left out.
     */
    private void updateDeviceList() {
        devices.clear();
        for (BluetoothDevice device : scannedDevices) {
            for (DevList.DevInfo bound : boundDevices) {
                if (device.getAddress().replaceAll(":", "").equalsIgnoreCase(bound.device_code)) {
                    devices.add(new DevList.DevInfo(device.getAddress(), bound.device_name, bound.status_code, bound.net_type, bound.device_id));
                    break;
                }
            }
        }
        handleEmptyState(0, devices.size(), listView);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView1);
        // The three lists must exist before initScan runs, because the scan callback, the handler
        // and the query reply all write to them.
        devices = new ArrayList<>();
        boundDevices = new ArrayList<>();
        scannedDevices = new ArrayList<>();
        adapter = new DeviceListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 初始化扫描蓝牙
     */
    private void initScan() {
        startScan();
    }

    private void startScan() {
        // Returns with no feedback when no adapter was obtained from the helper.
        if (bluetoothAdapter == null) {
            return;
        }
        //判断蓝牙是否打开
        if (bleManager.isBluetoothEnabled()) {
            // Closes any earlier GATT link, releasing its wake lock, so the scan starts from an
            // unconnected helper.
            bleManager.close(); // 关闭之前的连接
            // 10秒后停止扫描，如果没有扫描到设备则提示
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(scanCallback);
                    scanning = false;
                    //停止扫描后，如果没有发现蓝牙
                    dismissLoading();
                    if(scannedDevices.size()<1){
                        CommonUtils.showLongToast(SearchBlueActivity.this, "没有查找到蓝牙设备");
                        if (loadingDevices) {
                            NetTask.cancelLast(SearchBlueActivity.this);
                            loadingDevices = false;
                        }
                    }
                }
            }, 10000);
            //必须用一个boolean值保存扫描的状态，如果不保存这个状态，那么就无法取消扫描
            scanning = true;
            // LeScanCallback接口回调中的第一个参数，保存了扫描到的蓝牙
            bluetoothAdapter.startLeScan(scanCallback);
            // Both the scan and the query are now running. The list is built once the query has
            // finished: onTcpResult builds it on the reply, and the handler rebuilds it on later
            // scan hits.
            sendBoundDeviceQuery();//查询已绑定的设备
        } else {
            // 请求开启蓝牙，结果通过onActivityResult返回
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        }
    }

    /**
     * Linear search by address, ignoring case, so repeated advertisements from one device add it
     * only once.
     */
    public void addScannedDevice(BluetoothDevice device) {
        for (BluetoothDevice d : scannedDevices) {
            if (d.getAddress().equalsIgnoreCase(device.getAddress())) {
                return;
            }
        }
        scannedDevices.add(device);
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int paramInt, byte[] paramArrayOfByte) {
            CommonUtils.log("发现设备：" + device.getName() + " - " + device.getAddress());
            // Posting to the UI thread keeps every change to scannedDevices on the same thread as
            // the handler, the timeout runnable and the list adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addScannedDevice(device);
                    handler.sendEmptyMessage(12);
                }
            });
        }
    };

    @Override
    protected void onTcpResult(TcpJsonInfo e) {
        super.onTcpResult(e);
        switch (e.cmd) {
            case 1016:
                if (e.state) {
                    // rows is parsed as a JSON array of DevInfo and replaces the bound list as a
                    // whole.
                    ArrayList<DevList.DevInfo> list = KMApp.gson.fromJson(e.rows, new TypeToken<ArrayList<DevList.DevInfo>>() {
                    }.getType());
                    boundDevices.clear();
                    boundDevices.addAll(list);
                    loadingDevices = false;
                    // With no bound devices nothing can match, so the scan is stopped at once
                    // instead of waiting for the timer.
                    if (boundDevices.size() < 1) {
                        dismissLoading();
                        CommonUtils.showLongToast(this, "您还没有绑定蓝牙设备");
                        if (scanning) {
                            bluetoothAdapter.stopLeScan(scanCallback);
                            scanning = false;
                        }
                    } else {
                        updateDeviceList();
                        dismissLoading();
                    }
                } else {
                    // On failure the scan keeps running and loadingDevices is cleared, so the
                    // handler starts answering scan hits even though boundDevices was not
                    // refreshed.
                    loadingDevices = false;
                    handleEmptyState(-1, devices.size(), listView);
                }
                break;
        }
    }

    @Override
    public void retryRequest() {
        // Resends the exact JSON saved by sendBoundDeviceQuery; it does not set loadingDevices or
        // show the loading message again.
        connectTcp(searchRequest, false);//重新查询已绑定的设备
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the enable-Bluetooth prompt from startScan; on success the scan
            // restarts, otherwise the screen closes because nothing can be scanned.
            case 1:
                if (resultCode == RESULT_OK) {
                    startScan();
                    return;
                }
                // Bluetooth not enabled.
                CommonUtils.showToast(this, "蓝牙没有打开!");
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_search);
        //检查当前手机是否支持ble 蓝牙,如果不支持退出程序
        bleManager = BluetoothHelper.getInstance(getApplicationContext());
        // finish() does not end onCreate, so the views are still set up and initScan still runs;
        // startScan returns at once if no adapter was obtained.
        if (!bleManager.init(this)) {
            finish();
        }
        //初始化蓝牙适配器
        bluetoothAdapter = bleManager.getBluetoothAdapter();
        accessToken = getIntent().getStringExtra(Key.ACCESS_TOKEN);
        type = getIntent().getIntExtra(Key.TYPE, 0);
        amount = getIntent().getStringExtra(Key.AMOUNT);
        chooseMode = getIntent().getIntExtra("choose", 0);
        id = getIntent().getIntExtra(Key.ID, 0);
        prefs = Prefs.getInstance();
        initViews();
        initScan();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks cancels a pending 10-second timer and any queued message 12, so
        // neither touches the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        /**
         * 停止扫描蓝牙
         */
        if (scanning && bluetoothAdapter != null && scanCallback != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * Reads the activity's devices list directly, so updateDeviceList must call
     * notifyDataSetChanged after each change; item ids are just positions.
     */
    class DeviceListAdapter extends BaseAdapter {
        private Context context;

        class ViewHolder {
            TextView nameView;
        }

        public DeviceListAdapter(Context context) {
            this.context = context;
        }

        public DevList.DevInfo getDevice(int position) {
            return devices.get(position);
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return getDevice(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and reused through the ViewHolder tag; only the name text
            // changes per position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_blelb, null);
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 获取蓝牙设备
            DevList.DevInfo device = getDevice(position);
            /**
             * 更新蓝牙名
             */
            viewHolder.nameView.setText(device.device_name);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DevList.DevInfo device = adapter.getDevice(position);
        prefs.saveString("ble_name", device.device_name);
        prefs.saveString("ble_id", device.device_code);
        prefs.saveString(Key.DEV_ID, device.device_id);
        //判断连的蓝牙是否跟选择的蓝牙一致，否则断开连接
        String connectedDev = bleManager.getConnectedAddress();
        if (!TextUtils.isEmpty(connectedDev) && !connectedDev.equalsIgnoreCase(device.device_code)) {
            bleManager.disconnect();
        }
        Bundle b = new Bundle();
        b.putString(Key.DEV_ID, device.device_id);
        // Mode 0 forwards the incoming intent's type, token, amount and id together with the
        // chosen device to BlueToothJYActivity; any other mode only returns the device through
        // setResult.
        if (chooseMode == 0) {
            b.putInt(Key.TYPE, type);
            b.putString(Key.ACCESS_TOKEN, accessToken);
            b.putString(Key.AMOUNT, amount);
            b.putInt(Key.ID, this.id);
            b.putString("ble_name", device.device_name);
            b.putString("ble_id", device.device_code);
            CommonUtils.startActivity(this, BlueToothJYActivity.class, b);
        } else {
            Intent intent = new Intent();
            intent.putExtra("ble_name", device.device_name);
            intent.putExtra("ble_id", device.device_code);
            intent.putExtra(Key.DEV_ID, device.device_id);
            setResult(RESULT_OK, intent);
        }

        // The scan stops before finish so no more hits arrive for a closing screen; the pending
        // timer is dropped in onDestroy.
        if (scanning) {
            bluetoothAdapter.stopLeScan(scanCallback);
            scanning = false;
        }
        finish();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeSelf();
                break;
            case R.id.ib_refresh:
                // Refresh is refused while either the scan or the bound-device query is still
                // running, so a new scan and query do not start on top of running ones.
                if (!scanning && !loadingDevices) {
                    startScan();
                } else {
                    CommonUtils.showToast(this, "正在搜索设备，请稍后再试...");
                }
                break;
        }
    }
}
