/*
 * Screen that searches for the saved Bluetooth printer with a BLE scan and asks PrintService to
 * connect to it. onCreate reads the saved MAC, starts a ten-second LE scan and registers as a
 * print callback. The scan callback connects on the first device whose address contains that MAC.
 * Connection states then drive the hint text, and a 291 or 293 closes the screen. The refresh
 * button restarts a scan when none is running, and enabling Bluetooth through the system prompt
 * does the same.
 */
package com.landavan.km.onlinemoney.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.onlinemoney.bluetooth.BluetoothHelper;
import com.landavan.km.util.CommonUtils;

public class SearchPrintActivity extends ZxsyNotifyActivity implements PrintCallback {
    private BluetoothHelper bluetoothHelper;
    /**
     * Stays true from scan start until the ten-second timer fires, even after the device is found;
     * while it is true, 292 states are not shown.
     */
    private boolean scanning;
    private BluetoothAdapter bluetoothAdapter;
    private TextView hintView;
    private ImageView loadingImage;
    private String targetMac;
    private String shortMac;
    private Handler handler11 = new Handler();
    private android.view.animation.Animation animation;
    /**
     * Set by the first matching scan result, so later results for the same device start no second
     * connect.
     */
    private boolean deviceFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dysz_blue_choose);


        // startLeScan needs API 18 (JELLY_BEAN_MR2), so older systems close the screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            CommonUtils.showToast(this, "该系统不支持蓝牙4.0");
            finish();
            return;
        }

        bluetoothHelper = BluetoothHelper.getInstance(getApplicationContext());

        if (!bluetoothHelper.init(this)) {
            finish();
        }
        bluetoothAdapter = bluetoothHelper.getBluetoothAdapter();

        prefs = Prefs.getInstance();
        targetMac = prefs.getString(Key.BLUETOOTH_MAC);

        // Keeps the last five characters without colons for display: AA:BB:CC:DD:EE:FF gives
        // EE:FF, then EEFF.
        shortMac = targetMac.substring(targetMac.length() - 5, targetMac.length());
        shortMac = shortMac.replace(":","");
        initViews();
        beginSearch();
        // States posted through the main-thread handler are delivered only after onCreate returns,
        // so registering last misses none.
        PrintService.addCallback(this);
    }

    private void beginSearch() {
        startScan();
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int i, final byte[] bytes) {
            CommonUtils.log("发现设备：" + device.getName() + " - " + device.getAddress());
            if (deviceFound) {
                return;
            }

            // Substring match, so any address containing the saved MAC counts.
            if (device.getAddress().contains(targetMac)) {
                deviceFound = true;
                // Moves the connect and the hint update onto the UI thread, where views may be
                // touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PrintService.connectPrinter(targetMac);
                                hintView.setText("设备:" + shortMac + "连接中...");
                            }
                        });

                    }
                });
            }
        }
    };

    private void startScan() {
        if (bluetoothAdapter == null) {
            return;
        }
        // When already connected there is nothing to search for; the hint says so and the screen
        // stays open.
        if (PrintService.isPrinterConnected()) {
            hintView.setText("设备已连接");
            return;
        }
        if (bluetoothHelper.isBluetoothEnabled()) {
            // Posted before the scan starts. After ten seconds it stops the scan and updates the
            // hint, even if a connect is under way.
            handler11.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //10秒后停止查找
                    bluetoothAdapter.stopLeScan(scanCallback);
                    scanning = false;
                    showScanFinished();
                }
            }, 10 * 1000);
            showLoadingState();
            scanning = true;
            deviceFound = false;
            bluetoothAdapter.startLeScan(scanCallback);
            hintView.setText("正在搜索蓝牙打印机...");
        } else {
            // Request code 1 is matched in onActivityResult, which rescans on RESULT_OK and closes
            // otherwise.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        }
    }

    private void initViews() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("搜索打印机");

        hintView = findViewById(R.id.tv_hint);
        loadingImage = findViewById(R.id.ble_jz);
    }

    @Override
    public void onConnectionState(int state) {
        if (state == 291) {
            hintView.setText("设备:"+shortMac+"连接成功");
            finish();
        } else if (state == 293) {
            hintView.setText("设备:"+shortMac+"已连接");
            finish();
        } else if (state == 292) {
            // Failures during a scan are ignored, so the hint keeps its search or connecting text.
            if (scanning) {
                return;
            }
            hintView.setText("设备:" +shortMac+"连接失败");
        } else if (state == 294) {
            hintView.setText("设备:"+shortMac+"连接失败");
        } else if (state == 313) {
            hintView.setText("设备:"+shortMac+"连接失败");
        } else if (state == 320) {
            hintView.setText("设备:"+shortMac+"连接失败");
        }
    }

    @Override
    public void onPrintState(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                startScan();
            } else {
                CommonUtils.showToast(this, "蓝牙没有打开!");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the LE scan if the timer has not yet done so. Unregistering stops the dispatcher
        // from calling into this finished activity.
        if (scanning && bluetoothAdapter != null && scanCallback != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        PrintService.removeCallback(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.ib_refresh:
                if (!scanning) {
                    startScan();
                } else {
                    CommonUtils.showToast(this, "正在搜索设备，请稍后再试...");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void showLoadingState() {
        // Loaded once and reused on later scans.
        if (animation == null) {
            //加载动画
            animation = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_ble);
            //添加匀速效果
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
        }
        loadingImage.startAnimation(animation);
    }

    public void showScanFinished() {
        loadingImage.clearAnimation();
        // A found device keeps its connecting hint; only an empty scan replaces it with the
        // not-found text.
        if (!deviceFound) {
            hintView.setText("没有找到蓝牙打印设备，请检查设备是否正常");
        }
    }
}
