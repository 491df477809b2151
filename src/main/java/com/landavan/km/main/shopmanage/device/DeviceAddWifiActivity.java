/*
 * Collects a Wi-Fi name and password and passes them to ConfigWiFiActivity. A receiver from
 * WifiHelper is registered in onStart and removed in onStop, and it reports network changes
 * through onWifiConnected and onWifiDisconnected. Those fill the name field and keep wifiConnected
 * current while the screen is visible. openConfig runs from the config button or the password
 * field's keyboard action, and stops unless Wi-Fi is connected and the name is non-empty. A
 * connection with frequency above 15 raises a dialog that can open the system Wi-Fi settings.
 */
package com.landavan.km.main.shopmanage.device;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.service.WifiHelper;
import com.landavan.km.util.CommonUtils;

public class DeviceAddWifiActivity extends NetBaseActivity implements WifiHelper.WifiListener {

    private HintDialog dialogHelper;

    private EditText ssidEdit;
    private EditText pwdEdit;

    private WifiHelper wifiHelper;
    private BroadcastReceiver wifiReceiver;
    private IntentFilter intentFilter;
    /**
     * Starts false, so openConfig refuses with a toast until the helper reports a connection.
     */
    boolean wifiConnected = false;

    private String ssid;
    /**
     * The password may be empty. Only the name is required.
     */
    private String pwd = "";

    private void openConfig() {
        if (!wifiConnected) {
            CommonUtils.showToast(this, "WIFI未连接，请连接WIFI");
            return;
        }
        // Neither value is trimmed, so spaces typed into either field are passed on as they are.
        ssid = ssidEdit.getText().toString();
        pwd = pwdEdit.getText().toString();

        if (TextUtils.isEmpty(ssid)) {
            CommonUtils.showToast(this, "WIFI名称不能为空");
            ssidEdit.requestFocus();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("pwd", pwd);
        CommonUtils.startActivity(this, ConfigWiFiActivity.class, bundle);
    }

    @Override
    public void onWifiConnected(String ssid, int frequency) {
        ssidEdit.setText(ssid);
        wifiConnected = true;

        // Any frequency above 15 raises the dialog. It only warns: wifiConnected stays true, so
        // configuration can still go ahead.
        if (frequency > 15) {
            dialogHelper.setTitle("设备不支持该类型WIFI,是否进行设置?");
            dialogHelper.show();
        }
    }

    @Override
    public void onWifiDisconnected() {
        wifiConnected = false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbgl_pzwifi);

        dialogHelper = new HintDialog(this);
        dialogHelper.setConfirmListener(this);
        dialogHelper.setCancelListener(this);
        wifiHelper = WifiHelper.getInstance(this);
        wifiHelper.setListener(this);
        wifiReceiver = wifiHelper.createReceiver();

        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        ssidEdit = (EditText) findViewById(R.id.et_wifi);
        pwdEdit = (EditText) findViewById(R.id.et_wifi_pwd);
        pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any keyboard action runs openConfig. Returning false lets the keyboard's own
                // handling of the action continue.
                openConfig();
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dialogHelper.dismiss();
                // cancelling the dialog also leaves the screen
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_config:
                openConfig();
                break;
            case R.id.bt_confirm:
                // The dialog's confirm opens the system Wi-Fi settings so the user can switch
                // networks.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialogHelper.dismiss();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so network changes arrive only while the screen
        // is visible. The two calls must stay paired, or unregisterReceiver throws.
        registerReceiver(wifiReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(wifiReceiver);
    }

}
