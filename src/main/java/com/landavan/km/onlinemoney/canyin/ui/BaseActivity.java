/*
 * Common base for the app's activities. Each instance is handed to AppManager in onCreate and
 * again in onDestroy, keeps the screen on, and reports resume and pause to MobclickAgent. Clicks
 * go through onClick, which passes at most one per 700 ms to onNoDoubleClick for subclasses to
 * override. A flag written in onSaveInstanceState and read back in onCreate marks an activity
 * recreated from saved state.
 */
package com.landavan.km.onlinemoney.canyin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.landavan.km.onlinemoney.canyin.util.AppManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class BaseActivity extends FragmentActivity implements android.view.View.OnClickListener {
    /**
     * Time in ms of the last click passed on; starting at 0 lets the first click through.
     */
    private long lastClickTime;
    public Activity mActivity;
    public String TAG = getClass().getSimpleName();
    private boolean memoryCleanedExit;

    public BaseActivity() {
        lastClickTime = 0L;
    }

    /**
     * Darkens a color by scaling each RGB channel by 0.8 and flooring; e.g. 0x8040FF gives red
     * 128*0.8=102.4→102, green 64*0.8=51.2→51, blue 255*0.8=204. Alpha is dropped, so the result
     * is opaque.
     */
    private int colorBurn(int color) {
        int red = (int) Math.floor((double) (255 & color >> 16) * 0.80000000000000004D);
        int green = (int) Math.floor((double) (255 & color >> 8) * 0.80000000000000004D);
        int blue = (int) Math.floor((double) (color & 255) * 0.80000000000000004D);
        return Color.rgb(red, green, blue);
    }

    public void dealBtnBack() {
        finish();
    }

    public void dealFinish() {
        finish();
    }

    public void dofinish(String s) {
        if (s != null)
            Tool.toastShow(this, s);
        finish();
    }

    public void finish() {
        super.finish();
    }

    public int getMaxAlpha() {
        return 180;
    }

    /**
     * A null view or a missing input-method service makes this a no-op.
     */
    public void hideSoftInput(View view) {
        if (view == null)
            return;
        InputMethodManager inputmethodmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmethodmanager != null)
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isEnableSlide() {
        return false;
    }

    public boolean isMemoryCleanedExit() {
        return memoryCleanedExit;
    }

    public boolean isShowLeftShadow() {
        return false;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View view) {

        // Example: clicks at 1000 ms and 1500 ms pass only the first (500 ≤ 700); a third at 1800
        // ms passes (800 > 700). Dropped clicks don't move lastClickTime.
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastClickTime > 700L) {
            lastClickTime = now;
            onNoDoubleClick(view);
        }
    }

    protected void onCreate(Bundle bundle) {
        mActivity = this;
        super.onCreate(bundle);
        // Paired with finishActivity in onDestroy, so AppManager sees each activity at both ends
        // of its life.
        AppManager.getAppManager().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The "exit" key is only written by onSaveInstanceState, so it marks a restore rather than
        // a fresh start.
        if (bundle != null && bundle.getBoolean("exit")) {
            memoryCleanedExit = true;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    public void onNoDoubleClick(View view) {
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("exit", true);
        super.onSaveInstanceState(bundle);
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        // Activity.onTouchEvent only sees touches no view consumed, so tapping empty space closes
        // the keyboard.
        Tool.closeInput(this);
        return super.onTouchEvent(motionevent);
    }

    public void setEnableSlide(boolean flag) {
    }

    /**
     * The photo goes to uri through the "output" extra; if no app can take the intent, the
     * exception is caught and a long toast is shown.
     */
    public void startCamearPicCut(Uri uri, int requestCode) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        intent.putExtra("camerasensortype", 1);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        intent.putExtra("output", uri);
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception exception) {
            Tool.toastLongShow(this, "不支持该功能");
        }
    }

    public void startImageCaptrue(int requestCode) {

        Intent intent = new Intent("android.intent.action.PICK", null);
        // Any image type from external storage; the choice returns to onActivityResult with
        // requestCode.
        intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception exception) {
            Tool.toastLongShow(this, "请安装图片浏览器");
        }
    }
}
