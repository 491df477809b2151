/*
 * Clicks go through onClick, which drops any click arriving within 700 ms of the last accepted one
 * and passes the rest to onNoDoubleClick. The slide-back getters only report fixed settings.
 */
package com.landavan.km;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 界面基类：防重复点击，标题栏返回键（iv_back）关闭界面
 */
public class BaseActivity2 extends FragmentActivity implements View.OnClickListener {

    private long lastClickTime = 0;

    /**
     * 布局中 android:onClick="onClick" 与代码设置的监听都到这里；700 ms 内的重复点击被忽略
     */
    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The gap is measured from the last accepted click. For example, clicks at 1000, 1500 and
        // 1800 ms run only the first and third, and clicks exactly 700 ms apart are still dropped.
        if (now - lastClickTime > 700) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    /**
     * 子类重写处理点击，不认识的控件交给父类
     */
    public void onNoDoubleClick(View v) {
        if (v.getId() == R.id.iv_back) {
            closeSelf();
        }
    }

    /**
     * 是否可侧滑返回（SwipeBackLayout）
     */
    public boolean isSlideEnabled() {
        return false;
    }

    /**
     * 侧滑返回（SwipeBackLayout）是否显示左侧阴影
     */
    public boolean isShowLeftShadow() {
        return false;
    }

    /**
     * 侧滑返回时背景遮罩的最大透明度
     */
    public int getMaxAlpha() {
        return 180;
    }

    /**
     * 关闭当前界面
     */
    public void closeSelf() {
        finish();
    }
}
