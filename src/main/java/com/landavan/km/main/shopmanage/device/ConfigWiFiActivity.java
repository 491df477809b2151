/*
 * Sends Wi-Fi credentials to a device. A tap starts a native send of the ssid and password and a
 * UdpDiscoveryThread, which reports results to configResultHandler, and raises the media volume. A
 * receiver built by WifiHelper reports connection changes through the listener callbacks. These
 * keep the connected flag and tear the configuration down when the phone leaves the target
 * network. Success opens the device list. Failure, a second tap, disconnection, leaving the screen
 * or the 30-second timeout each end the send, restore the entry volume and stop the animation.
 */
package com.landavan.km.main.shopmanage.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.jni.NativeAction;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.service.UdpDiscoveryThread;
import com.landavan.km.service.WifiHelper;
import com.landavan.km.util.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：WiFi配置
 */
public class ConfigWiFiActivity extends NetBaseActivity implements WifiHelper.WifiListener {
    private TextView hintView;
    private ImageView animationView;
    /**
     * These are static, so every instance shares them. cancelTimeout clears both so that a new
     * Timer can be made after a cancel.
     */
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    private AnimationDrawable animation;
    private AudioManager audioManager;
    private int savedVolume = 0;// 进入页面时的音量
    private int maxVolume = 5;// 最大声音
    private TextView titleView;
    private WifiHelper wifiManager;
    private String ssid, pwd;
    private BroadcastReceiver stateReceiver;
    private IntentFilter filter;
    /**
     * Only the WifiHelper callbacks change this flag. A tap starts configuration only while it is
     * true, which means the phone is on the network named by the ssid extra.
     */
    private boolean connected = false;// WIFI是否连接正常
    private UdpDiscoveryThread wifiConfigTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        hintView = (TextView) findViewById(R.id.tv_hint);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.config_wifi);
        animationView = (ImageView) findViewById(R.id.sKView1);
        hintView.setText(R.string.qkjkm);
        animation = (AnimationDrawable) animationView.getDrawable();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音频流的音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取一个媒体音频流的最大音量
        wifiManager = WifiHelper.getInstance(this);
        wifiManager.setListener(this);
        // The receiver forwards the two Wi-Fi actions registered below to the listener set above.
        stateReceiver = wifiManager.createReceiver();
        //注册广播接收器，监听手机网络状态
        filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);/*这个监听wifi的连接状态即是否连上了一个有效无线路由*/
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);/*这个监听wifi的打开与关闭，与wifi的连接无关*/
        registerReceiver(stateReceiver, filter);
        // The thread is created unstarted so that wifiConfigTask is non-null when a callback or a
        // tap calls destroy before the first start.
        wifiConfigTask = new UdpDiscoveryThread(this, configResultHandler);
    }

    @Override
    public void onWifiConnected(String ssid, int networkId) {
        // this.ssid is the target from the intent. Any other network stops the send, destroys
        // discovery and tells the user which network to join.
        if (this.ssid.equals(ssid)) {
            connected = true;
        } else {
            connected = false;
            stopConfig();
            wifiConfigTask.destroy();
            CommonUtils.showToast(this, "请将WIFI连接至：" + this.ssid);
        }
    }

    @Override
    public void onWifiDisconnected() {
        connected = false;
        stopConfig();
        wifiConfigTask.destroy();
        CommonUtils.showToast(this, "WIFI连接已断开，请连接");
    }

    private Handler configResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message codes come from UdpDiscoveryThread. 6 and 11 take the same failure path,
            // 10 is success, and any other code is ignored.
            switch (msg.what) {
                case 6:
                case 11:// 配置失败
                    stopConfig();
                    CommonUtils.showToast(ConfigWiFiActivity.this, "配置失败，请重试");
                    wifiConfigTask.destroy();
                    break;
                case 10:// 配置成功
                    CommonUtils.showToast(ConfigWiFiActivity.this, "配置成功");
                    // stopConfig runs before the next screen opens, so the native send, timer and
                    // volume are reset first.
                    stopConfig();
                    CommonUtils.startActivity(ConfigWiFiActivity.this, DeviceManageActivity.class);
                    closeSelf();
                    break;
            }
        }
    };

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == R.id.sKView1) {// 点击播放按钮
            // The animation serves as the running flag. Stopping here also destroys discovery,
            // which stopConfig itself does not touch.
            if (animation.isRunning()) {// 如果正在播放
                stopConfig();
                wifiConfigTask.destroy();
            } else {// 如果没有播放
                if (connected) {
                    // startConfig does not start the animation, so it is started here first.
                    animation.start();
                    startConfig();// 开始配置
                } else {
                    CommonUtils.showToast(this, "WIFI连接不正确");
                }
            }
        } else { // 交给父类处理
            super.onNoDoubleClick(v);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the send, timer and animation and restores the entry volume.
        stopConfig();
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate, so it is unregistered here.
        unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    /**
     * 停止配置
     */
    private void stopConfig() {
        // cancelTimeout in this class only cancels the timeout timer and task.
        cancelTimeout();// 取消超时定时器
        NativeAction.StopSend();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);// 设置音量
        animation.stop();// 停止动画播放
        hintView.setText(R.string.qkjkm);
    }

    // 取消超时定时器
    public void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    // 开始发送WiFi配置
    public void startConfig() {
        // The previous discovery thread is destroyed before the field is replaced by a fresh one
        // below.
        wifiConfigTask.destroy();
        // This uses the same rule as device recognition: with maxVolume 15, a saved level of 6 or
        // less gives 12, and a higher saved level is used as is.
        int localSavedVolume = prefs.getInt(Key.VOLUME, maxVolume * 4
                / 5);
        if (localSavedVolume > maxVolume * 2 / 5) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    localSavedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);// 设置音量
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    maxVolume * 4 / 5, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);// 设置音量
        }
        startTimeout();// 开启超时定时器
        NativeAction.StartWIFIConfigSend(ssid, pwd);
        // Started after the sound send so replies from the device reach configResultHandler.
        wifiConfigTask = new UdpDiscoveryThread(this, configResultHandler);
        wifiConfigTask.start();
        hintView.setText("点击取消");
    }

    private void startTimeout() {
        // While a timeout is pending, repeated starts neither reschedule nor extend the 30-second
        // window.
        if (timer != null)
            return;
        timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                public void run() {
                    // The task runs on the Timer's own thread, so stopConfig is posted to the UI
                    // thread before it touches views.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            stopConfig();// 停止配置
                        }
                    });
                }
            };
        }
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 30000);
        }
    }

    /**
     * 音量键调节音量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed. Each press steps STREAM_MUSIC by one within 0..maxVolume
        // and saves the level that the next startConfig applies.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 音量加
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < maxVolume) {
                prefs.saveInt(Key.VOLUME, volume + 1);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量减
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume > 0) {
                prefs.saveInt(Key.VOLUME, volume - 1);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
