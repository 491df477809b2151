/*
 * Sets the shared landscape flag before the base activity's onCreate runs, so the base setup
 * already sees tablet mode. Nothing here resets it.
 */
package com.chinaums.mpos.activity;

import android.os.Bundle;

import com.chinaums.mpos.AppConfig;

/**
 * 平板形态的插件主页面：横屏显示，其余同 UmsMposActivity。
 */
public class UmsMposLandscapeActivity extends UmsMposActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.landscape = true;
        super.onCreate(savedInstanceState);
    }
}
