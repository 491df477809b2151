/*
 * Runs the device-recognition screen. Tapping the animated image starts a native send of the
 * device id, padded to eight characters, and raises the media volume. A second tap or the
 * 30-second timeout stops the send, restores the volume the screen opened with and posts a
 * check-device request. A successful reply opens the device list and closes this screen. The
 * volume keys change and save the level that the next start uses.
 */
package com.landavan.km.main.shopmanage.device;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.jni.NativeAction;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDev;
import com.landavan.km.util.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：设备识别
 */
public class ConfigDevActivity extends NetBaseActivity {
    private TextView hintView;
    private ImageView animationView;
    private String devId;// 设备Id
    /**
     * These are static, so every instance of this activity shares one timer and one task.
     * cancelTimer nulls both because a cancelled Timer cannot schedule again.
     */
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    private AnimationDrawable animation;
    private AudioManager audioManager;
    private int savedVolume = 0;// 进入页面时的音量
    /**
     * onCreate overwrites this with the stream's real maximum. The volume thresholds and the key
     * limit are all fractions of it.
     */
    private int maxVolume = 5;// 最大声音

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        devId = getIntent().getStringExtra(Key.DEV_ID);
        hintView = (TextView) findViewById(R.id.tv_hint);
        animationView = (ImageView) findViewById(R.id.sKView1);
        // The image's drawable must be an AnimationDrawable. Its running state decides whether a
        // tap starts or stops.
        animation = (AnimationDrawable) animationView.getDrawable();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音频流的音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取一个媒体音频流的最大音量
        hintView.setText(R.string.qkjkm);
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == R.id.sKView1) {// 点击播放按钮
            if (animation.isRunning()) {// 如果正在播放
                stopConfig();// 则显示未加载状态
            } else {// 如果没有播放
                startConfig();// 则显示加载状态
            }
        } else { // 交给父类处理
            super.onNoDoubleClick(v);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends any send and timer and restores the volume, but unlike
        // stopConfig it sends no check-device request.
        NativeAction.StopSend();
        animation.stop();
        cancelTimer();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);// 设置音量
    }

    // 显示进行状态
    public void startConfig() {
        // A saved level must be above two fifths of the maximum, or four fifths is used instead.
        // With maxVolume 15 the threshold is 6 and the fallback is 12, so a saved 5 becomes 12 and
        // a saved 8 is kept. Integer division rounds both fractions down.
        int localSavedVolume = prefs.getInt(Key.VOLUME, maxVolume * 4 / 5);
        if (localSavedVolume > maxVolume * 2 / 5) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, localSavedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);// 设置音量
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * 4 / 5, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);// 设置音量
        }

        // 设备Id不足8位时在前面补0
        String getItem = devId;
        int len = getItem.length();
        // For example, "1234" becomes "00001234", and ids of eight or more characters pass
        // unchanged. devId comes from the DEV_ID extra and must be present, because length() is
        // called on it.
        for (; len < 8; len++) {
            getItem = "0" + getItem;
        }
        animation.start();// 开始播放动画
        startTimeout();// 开启超时定时器
        CommonUtils.log("声波数据= " + getItem);
        NativeAction.StartDeviceConfigSend(getItem, 1);
        hintView.setText("点击取消");
    }

    // 显示未进行状态
    public void stopConfig() {
        animation.stop();// 停止动画播放
        // Every stop, whether tapped or fired by the timeout, asks the server to check the device,
        // and netResultSuccess handles the reply.
        sendCheckDevice();
        NativeAction.StopSend();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);// 设置音量
        hintView.setText(R.string.qkjkm);
        cancelTimer();
    }

    private void startTimeout() {
        // While a timeout is pending, a second start does not reschedule or extend it.
        if (timer != null)
            return;
        timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so stopConfig is posted to
                    // the UI thread, where views and the animation can be touched.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            stopConfig();// 显示未加载状态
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
     * 停止声波的定时器
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 检查设备
     */
    private void sendCheckDevice() {
        RequestDev request = new RequestDev("/merchant/checkdevice");
        request.setDevice_id(devId);
        sendRequest(new NetRequest(request));
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        // This is reached after the check-device request from stopConfig succeeds, and it replaces
        // this screen with the device list.
        CommonUtils.startActivity(this, DeviceManageActivity.class);
        closeSelf();
    }

    /**
     * 音量键调节音量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed here, even at the limits. Each press steps STREAM_MUSIC by
        // one within 0..maxVolume and saves the new level under Key.VOLUME for the next
        // startConfig.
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
