/*
 * Runs one card transaction over a Bluetooth LE reader. It connects to the chosen device and
 * writes a request frame chosen by payType. It then reads back the card's uid and key, posts them
 * to the server over TCP, writes a result frame back to the reader and closes. Connection state,
 * retries and timeouts all run through messageHandler, whose integer codes are posted by the
 * BluetoothHelper callbacks, lifecycle methods and activity results. payType, amount, bleId and
 * deviceId come from the launching Intent and select both the frame bytes and the server command.
 * Server replies arrive through onTcpResult or netResultSuccess/netResultFailed, and each path
 * ends by posting code 28, which finishes the activity.
 */
package com.landavan.km.onlinemoney.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.EmpData;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestZXSY;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.onlinemoney.activity.NCKKKActivity;
import com.landavan.km.onlinemoney.activity.SFYZActivity;
import com.landavan.km.onlinemoney.activity.ZXSYResultActivity;
import com.landavan.km.onlinemoney.activity.ZXSYWaitActivity;
import com.landavan.km.util.CommonUtils;

//蓝牙交易
public class BlueToothJYActivity extends ZxsyNotifyActivity implements BluetoothHelper.BleCallback {

    private ImageView iconView;
    private ImageView spinView;
    private TextView statusView;
    private TextView nameView;
    private int id;

    /**
     * Kept after sendRequest builds it so onTcpConnected can send the same JSON again when the TCP
     * link comes up.
     */
    String requestJson;

    /*充值金额或消费金额；卡的ID, 密钥;deviceID交易类型*/
    private String amount, deviceId;
    /**
     * Filled by parseData from the reader's reply and passed straight into sendRequest.
     */
    String uid, key;
    /**
     * Read from Key.TYPE with default 0, so a missing extra behaves as the first case in every
     * payType switch.
     */
    private int payType;
    /*动画*/
    private Animation rotateAnim;
    private BluetoothHelper bleManager;
    Bundle resultBundle;
    /**
     * Counts consecutive failed connection attempts; code 23 shows the reconnect dialog once it
     * reaches 3, and code 22 or the dialog's button set it back to 0.
     */
    private long retryCount = 0;
    /**
     * Set when a request goes out over TCP and cleared by the first matching onTcpResult, so a
     * later duplicate result for the same command is ignored.
     */
    private boolean pending = false;
    /**
     * Set in onStop when a reconnect cycle was still queued, so onStart can restart it with code
     * 25.
     */
    private boolean retryPaused = false;
    /*蓝牙 ：id和名字*/
    private String bleId, bleName;
    /**
     * Created once by showReconnectDialog and shown again on later calls instead of building a new
     * one.
     */
    AlertDialog reconnectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_jy);

        // 获取蓝牙管理实例
        bleManager = BluetoothHelper.getInstance(getApplicationContext());
        // 判断当前设备是不是支持蓝牙
        if (!bleManager.isSupported(this)) {
            finish();//销毁当前activity
            return;
        }


        payType = getIntent().getIntExtra(Key.TYPE, 0);

        amount = getIntent().getStringExtra(Key.AMOUNT);

        bleId = getIntent().getStringExtra("ble_id");
        bleName = getIntent().getStringExtra("ble_name");
        id = getIntent().getIntExtra(Key.ID, 0);

        deviceId = getIntent().getStringExtra(Key.DEV_ID);
        // An empty or missing device id in the Intent falls back to the value saved in prefs.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = prefs.getString(Key.DEV_ID);
        }

        initViews();

        initAnimation();

        BleListenerHolder.setListener(this);

        bleManager.setCallback((BluetoothHelper.BleCallback) this);
        // Three starts: already connected goes straight to the connected path, enabled but
        // unconnected starts a connect cycle after 500 ms, and a disabled adapter asks the user to
        // enable it with request code 1, handled in onActivityResult.
        if (bleManager.isBluetoothEnabled()) {
            //判断是否已连接
            if (bleManager.isConnected()) {
                onConnected();
            } else {
                messageHandler.sendEmptyMessageDelayed(25, 500);
            }
        } else { // 蓝牙没打开
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        TextView eAmount = (TextView) findViewById(R.id.ble_je);
        nameView = (TextView) findViewById(R.id.ble_name);
        statusView = (TextView) findViewById(R.id.ble_zt);

        spinView = (ImageView) findViewById(R.id.ble_jz);
        iconView = (ImageView) findViewById(R.id.ble_tb);
        String s = "";
        // A payType outside 0 to 5 leaves the label empty.
        switch (payType) {
            case 0:
                s = "充值金额：¥" + amount;
                break;
            case 1:
                s = "消费金额：¥" + amount;
                break;
            case 2:
                s = "兑换";
                break;
            case 3:
                s = "退卡";
                break;
            case 4:
                s = "年/次开卡";
                break;
            case 5:
                s = "年/次卡验证";
                break;
        }
        eAmount.setText(s);
        nameView.setText(bleName);
    }

    /**
     * Back closes the screen; the select button opens SearchBlueActivity with request code 10, and
     * its chosen device comes back through onActivityResult.
     */
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeSelf();
                break;
            case R.id.ble_xzly:
                Bundle bundle = new Bundle();
                bundle.putInt("choose", 1);
                CommonUtils.startActivityForResult(BlueToothJYActivity.this, SearchBlueActivity.class, 10, bundle);
                break;
        }
    }

    /**
     * The RequestZXSY is built with 1003, but the switch below sets the command per payType. Types
     * 0 and 1 also carry the amount, and type 4 carries id. The JSON goes out through
     * connectTcpWithLoading, and pending is set first so the reply is accepted.
     */
    private void sendRequest(String key, String uid) {
        RequestZXSY requestInfo = new RequestZXSY(1003);
        requestInfo.setDynamic_key(key);
        requestInfo.setUser_id(uid);
        requestInfo.setDevice_id(deviceId);

        switch (payType) {
            case 0:
                requestInfo.setAmount(amount);
                requestInfo.setCmd(1003);
                break;
            case 1:
                requestInfo.setAmount(amount);
                requestInfo.setCmd(1004);
                break;
            case 2:
                requestInfo.setCmd(1006);
                break;
            case 3:
                requestInfo.setCmd(1005);
                break;
            case 4:
                requestInfo.setCmd(1008);
                requestInfo.setId(id);
                break;
            case 5:
                requestInfo.setCmd(1011);
                break;
        }

        requestJson = KMApp.gson.toJson(requestInfo);
        pending = true;
        connectTcpWithLoading(requestJson);
    }

    private void handleResponse(byte[] data) {

        // Only replies whose third byte is 129 to 132 are parsed; these match the unsigned values
        // of the bytes sendData writes (-127 to -124). Any other reply posts code 28 and the
        // activity finishes.
        switch (data[2] & 0xFF) {
            case 129:
            case 130:
            case 131:
            case 132:
                parseData(data);
                break;
            default:
                messageHandler.sendEmptyMessage(28);
        }

    }


    /**
     * Builds a result frame of 4 bytes plus the payload: bytes 0 and 2 are fixed, byte 1 holds 2
     * plus the payload length, byte 3 holds type, and the payload starts at index 4. For op "12.5"
     * that is 4 bytes of payload, an 8-byte frame and byte 1 equal to 6. An empty or null op gives
     * a bare 4-byte frame, and a type outside 1 to 4 leaves byte 3 at 0.
     */
    private void sendCommand(int type, String op) {
        byte[] p;
        int pLen;
        if (!TextUtils.isEmpty(op)) {
            // getBytes uses the platform default charset, so non-ASCII text can take more bytes
            // than characters; the length fields follow the byte count.
            p = op.getBytes();
            pLen = p.length;
        } else {
            p = null;
            pLen = 0;
        }
        byte[] cmd = new byte[4 + pLen];
        cmd[0] = -89;
        cmd[1] = (byte) (2 + pLen);
        cmd[2] = -121;
        if (p != null) {
            System.arraycopy(p, 0, cmd, 4, p.length);
        }
        switch (type) {
            case 1:
                cmd[3] = 1;
                break;
            case 2:
                cmd[3] = 2;
                break;
            case 3:
                cmd[3] = 3;
                break;
            case 4:
                cmd[3] = 4;
                break;
        }
        bleManager.write(cmd);
    }

    /**
     * Reads the uid big-endian from bytes 3 to 6, only when the reply has at least 13 bytes;
     * otherwise uid is "0". Bytes 0x00,0x01,0x02,0x03 give 66051. A first byte of 0x80 or more
     * makes the int negative, so uid can start with a minus sign.
     */
    private void parseData(byte[] data) {

        int temp = 0;
        StringBuilder sb = new StringBuilder();

        // 高位处理都是&0xff
        if (data.length >= 13) { // 如果长度合适，就拿uid
            temp += (data[3] & 0xFF) << 24;
            temp += (data[4] & 0xFF) << 16;
            temp += (data[5] & 0xFF) << 8;
            temp += (data[6] & 0xFF);
        }
        uid = temp + "";

        // 拿key
        for (int i = 7; i < data.length; i++) {
            sb.append((char) data[i]);
        }
        key = sb.toString();
        // For exchange and card return the uid is joined to the key and left-padded with zeros to
        // 14 characters: uid "66051" and key "AB" give "000000066051AB". A longer result is kept
        // as is.
        if (payType == 2 || payType == 3) {
            // 兑换或退卡：uid加key，补0到14位
            key = uid + sb.toString();

            for (int i = key.length(); i < 14; i++) {
                key = "0" + key;
            }
        }
        CommonUtils.log("key= " + key + "uid= " + uid);
        // runOnUiThread moves the request and view changes onto the main thread whatever thread
        // delivered the data. Removing code 27 first stops the 32-second resend of the request
        // frame.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageHandler.removeMessages(27);
                sendRequest(key, uid);
                spinView.clearAnimation();

            }
        });
    }

    /*发个命令给蓝牙*/
    private void sendData(String op) {
        byte[] p;
        int pLen;
        int where;
        switch (payType) {
            case 2:
                where = -124;
                break;
            case 0:
                where = -127;
                break;
            case 1:
                where = -126;
                break;
            case 3:
                where = -125;
                break;
            case 4:
                where = -127;
                break;
            case 5:
                where = -127;
                break;
             default:
                 where =0;
        }
        if (!TextUtils.isEmpty(op)) {
            p = op.getBytes();
            pLen = p.length;
        } else {
            p = null;
            pLen = 0;
        }
        byte[] cmd = new byte[3 + pLen];
        cmd[0] = -89;
        cmd[1] = (byte) (1 + pLen);
        cmd[2] = (byte) where;
        if (p != null) {
            System.arraycopy(p, 0, cmd, 3, p.length);
        }
        bleManager.write(cmd);
        // Arms a resend: if no reply clears code 27 within 32 seconds, case 27 calls sendData
        // again, which arms another, so it repeats until parseData, onConnectFailed,
        // onDisconnected or onStop removes it.
        messageHandler.sendEmptyMessageDelayed(27, 32000);
    }

    public void initAnimation() {
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_ble);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnim.setInterpolator(interpolator);

    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued when the activity is finishing are dropped, so none of them
            // touch views or the reader after finish.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Code 22 marks a working link: the retry count resets and the request frame
                // carrying amount is written.
                case 22:
                    retryCount = 0;
                    statusView.setText("正常");
                    iconView.setImageResource(R.drawable.icon_ble_lay);
                    sendData(amount);
                    break;
                case 24:
                    statusView.setText("断开");
                    iconView.setImageResource(R.drawable.icon_lanya);
                    break;
                case 23:
                    iconView.setImageResource(R.drawable.icon_lanya);
                    statusView.setText("断开");

                    // Codes 25, 26 and 23 form the retry loop: close and connect, check after 5
                    // seconds, and on failure come back through onConnectFailed to 23. The third
                    // failure in a row shows the dialog instead of trying again.
                    retryCount++;
                    if (retryCount >= 3) {
                        showReconnectDialog();
                    } else {
                        messageHandler.sendEmptyMessageDelayed(25, 500);
                    }
                    break;
                case 25:
                    // The old connection is closed before connecting to bleId, so each attempt
                    // starts from a fresh link.
                    bleManager.close();
                    bleManager.connect(bleId);
                    messageHandler.sendEmptyMessageDelayed(26, 5000);
                    break;
                case 26:
                    // If the connection still isn't up 5 seconds after the attempt, the attempt
                    // counts as failed; onConnectFailed also removes this code when the helper
                    // reports failure first.
                    if (!bleManager.isConnected()) {
                        onConnectFailed();
                    }
                    break;
                case 27:/*无反应，重新发一遍数据到蓝牙*/
                    CommonUtils.log("30无反应，重发数据");
                    sendData(amount);
                    break;
                case 28:
                    finish();
                    break;
            }
        }
    };

    /**
     * A dialog that is already showing is left alone, and a hidden one is shown again, so repeated
     * failures never stack dialogs.
     */
    public void showReconnectDialog() {
        if (reconnectDialog != null) {
            if (reconnectDialog.isShowing())
                return;
            else {
                reconnectDialog.show();
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView text = new TextView(this);
        text.setText("提示");
        text.setTextSize(22);
        text.setPadding(30, 20, 10, 10);
        text.setTextColor(Color.parseColor("#FD6363"));
        builder.setCustomTitle(text);
        builder.setMessage("蓝牙设备已断开");
        builder.setPositiveButton("重连", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button resets the helper and the retry count, then starts a new connect
                // cycle after 1 second.
                bleManager.reset();
                retryCount = 0;
                messageHandler.sendEmptyMessageDelayed(25, 1000);
                dialog.dismiss();
            }
        });
        reconnectDialog = builder.create();
        // Touches outside the dialog don't close it, so the user has to press the button to
        // reconnect.
        reconnectDialog.setCanceledOnTouchOutside(false);
        reconnectDialog.show();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The listener and callback are set again here because onStop clears both; without this a
        // returning activity would get no Bluetooth events.
        BleListenerHolder.setListener(this);
        bleManager.setCallback((BluetoothHelper.BleCallback) this);
        if (retryPaused) {
            retryPaused = false;
            messageHandler.sendEmptyMessageDelayed(25, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bleManager != null) {
            bleManager.setCallback((BluetoothHelper.BleCallback) null);
        }

        BleListenerHolder.setListener(null);
        // Records whether a reconnect step (23, 25 or 26) was queued before those codes are
        // removed, and keeps an earlier true value, so onStart can resume the cycle.
        retryPaused = retryPaused || messageHandler.hasMessages(23) || messageHandler.hasMessages(25)
                || messageHandler.hasMessages(26);
        messageHandler.removeMessages(27);
        messageHandler.removeMessages(23);
        messageHandler.removeMessages(25);
        messageHandler.removeMessages(26);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The spinner runs only while the activity is in the foreground; parseData also stops it
        // once the card has been read.
        spinView.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        spinView.startAnimation(rotateAnim);
    }

    @Override
    public void onConnected() {
        CommonUtils.log("连接成功");
        // Connection success is handled through the handler as code 22, so the frame write and
        // view changes happen in the handler's order.
        messageHandler.sendEmptyMessageDelayed(22, 10);
    }

    @Override
    public void onConnectFailed() {
        CommonUtils.log("连接失败");
        // Removing code 26 stops the 5-second check from counting the same attempt a second time.
        messageHandler.removeMessages(26);
        messageHandler.sendEmptyMessageDelayed(23, 100);
        messageHandler.removeMessages(27);
    }

    @Override
    public void onDisconnected() {
        CommonUtils.log("连接断开");
        // A disconnect only updates the status and stops the resend; it doesn't start a reconnect
        // by itself.
        messageHandler.sendEmptyMessage(24);
        messageHandler.removeMessages(27);
    }

    @Override
    public void onDataReceived(BluetoothGatt gatt, String uuid, byte[] data) {

        // Logs the first three bytes as unsigned values; replies are then routed by the third byte
        // in handleResponse.
        CommonUtils.log("收到数据>> " + (data[0] & 0xFF) + "," + (data[1] & 0xFF) + "," + (data[2] & 0xFF) + "---" + data.length);
        handleResponse(data);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the enable-Bluetooth prompt: refusal finishes the activity, while success
        // falls through to the connect cycle after 1 second at the end.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                CommonUtils.showToast(BlueToothJYActivity.this, "蓝牙没有打开!");
                finish();
                return;
            }
        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            bleId = data.getStringExtra("ble_id");
            bleName = data.getStringExtra("ble_name");
            deviceId = data.getStringExtra(Key.DEV_ID);
            nameView.setText(bleName);
            if (!bleManager.isConnected()) {
                messageHandler.sendEmptyMessageDelayed(25, 100);
                return;
            } else {
                String bleAddress = bleManager.getConnectedAddress();
                if (!TextUtils.isEmpty(bleAddress) && bleAddress.equalsIgnoreCase(bleId)) {
                    onConnected();
                    return;
                } else {
                    bleManager.disconnect();
                }

            }
        } else {
            return;
        }
        messageHandler.sendEmptyMessageDelayed(25, 1000);

    }


    @Override
    protected void onTcpResult(TcpJsonInfo info) {
        super.onTcpResult(info);
        switch (info.cmd) {
            case 1003:
            case 1004:
            case 1006:
            case 1005:
            case 1008:
            case 1011:
                // Only the first result after a request is handled; pending stays false until
                // sendRequest or onTcpConnected sends again.
                if (!pending) {
                    return;
                }
                pending = false;
                if (info.state) {
                    prefs.saveBoolean("ISOK", true);
                    ZXSYInfo resultInfo = KMApp.gson.fromJson(info.data, ZXSYInfo.class);
                    Bundle bundle = new Bundle();

                    // The value returned to the reader defaults to amount. Exchange with deal type
                    // 10 sends the returned points instead, and card return sends the returned
                    // amount with command type 4.
                    String sendValue = amount;

                    switch (payType) {
                        case 2:
                            if (resultInfo.getDeal_type() == 10) {
                                sendValue = resultInfo.getPoint();
                                bundle.putInt(Key.TYPE, 2);
                            } else {
                                bundle.putInt(Key.TYPE, 4);
                            }
                            sendCommand(1, sendValue);
                            bundle.putParcelable(Key.DATA, resultInfo);
                            CommonUtils.startActivity(this, ZXSYResultActivity.class, bundle);
                            break;
                        case 0:
                            sendCommand(1, sendValue);
                            bundle.putInt(Key.TYPE, 0);
                            bundle.putParcelable(Key.DATA, resultInfo);
                            CommonUtils.startActivity(this, ZXSYResultActivity.class, bundle);
                            break;
                        case 1:
                            // When the server reports is_waiting equal to 1, no result frame is
                            // written and the wait screen opens instead.
                            if (resultInfo.getIs_waiting() == 1) {
                                CommonUtils.startActivity(this, ZXSYWaitActivity.class);
                            } else {
                                sendCommand(1, sendValue);
                                bundle.putInt(Key.TYPE, 1);
                                bundle.putParcelable(Key.DATA, resultInfo);
                                CommonUtils.startActivity(this, ZXSYResultActivity.class, bundle);
                            }
                            break;
                        case 3:
                            sendCommand(4, resultInfo.getAmount());
                            bundle.putInt(Key.TYPE, 3);
                            bundle.putParcelable(Key.DATA, resultInfo);
                            CommonUtils.startActivity(this, ZXSYResultActivity.class, bundle);
                            break;
                        // Types 4 and 5 write no result frame to the reader and only open the next
                        // screen.
                        case 4:
                            sendValue = String.valueOf(resultInfo.getPrice());
                            if (resultInfo.getIs_waiting() == 1) {
                                CommonUtils.startActivity(this, ZXSYWaitActivity.class, bundle);
                            } else {
                                bundle.putParcelable(Key.DATA, resultInfo);
                                CommonUtils.startActivity(this, NCKKKActivity.class, bundle);
                            }
                            break;
                        case 5:
                            bundle.putParcelable(Key.DATA, resultInfo);
                            CommonUtils.startActivity(this, SFYZActivity.class, bundle);
                            break;
                    }

                } else {
                    // A failure whose message is "余额不足" sends command type 3, and any other
                    // failure sends type 2, both with an empty payload.
                    if (info.msg.equals("余额不足")) {
                        sendCommand(3, "");
                    } else {
                        sendCommand(2, "");
                    }

                }

                // Every handled result, success or failure, finishes the activity half a second
                // later through code 28.
                messageHandler.sendEmptyMessageDelayed(28, 500);

                break;
        }
    }

    @Override
    protected void onTcpConnected() {
        super.onTcpConnected();
        // When the TCP link comes up, the stored requestJson is sent again and pending is set so
        // its reply is accepted.
        pending = true;
        connectTcpWithLoading(requestJson);
    }

    @Override
    public void netResultFailed(ResponseFailed response, NetRequest request) {
        super.netResultFailed(response, request);
        // Uses the same failure codes as onTcpResult: type 3 for "余额不足", otherwise type 2, then
        // finishes after half a second.
        sendCommand(response.getMsg().equals("余额不足") ? 3 : 2, "");
        messageHandler.sendEmptyMessageDelayed(28, 500);
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        EmpData empData = (EmpData) result;
        // Command type 1 is used unless the card is being returned (payType 3), which uses type 4.
        // For any payType outside 0 to 3 no screen opens and a bare 4-byte frame with a null
        // payload is written.
        int commandType = 1;
        String sendValue;
        switch (payType) {
            case 0:
            case 1:
                resultBundle = new Bundle();
                resultBundle.putInt(Key.TYPE, payType);
                resultBundle.putParcelable(Key.DATA, new ZXSYInfo(empData.mb, amount, empData.or, empData.mb));
                CommonUtils.startActivity(BlueToothJYActivity.this, ZXSYResultActivity.class, resultBundle);
                sendValue = amount;
                break;
            case 2:
                resultBundle = new Bundle();
                resultBundle.putInt(Key.TYPE, payType);
                resultBundle.putParcelable(Key.DATA, new ZXSYInfo(empData.mb, empData.lm, empData.op, empData.mb));
                CommonUtils.startActivity(BlueToothJYActivity.this, ZXSYResultActivity.class, resultBundle);
                sendValue = empData.op + "";
                break;
            case 3:
                commandType = 4;
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, payType);
                bundle.putParcelable(Key.DATA, new ZXSYInfo(empData.mb, empData.b + "", empData.or, empData.mb));
                CommonUtils.startActivity(BlueToothJYActivity.this, ZXSYResultActivity.class, bundle);
                sendValue = empData.b;
                break;
            default:
                sendValue = null;
                break;
        }
        sendCommand(commandType, sendValue);
        messageHandler.sendEmptyMessageDelayed(28, 500);
    }
}
