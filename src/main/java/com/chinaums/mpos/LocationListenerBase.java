/*
 * Hands every fix to the LocationManager singleton, which ignores null; a subclass that overrides
 * onReceiveLocation keeps this only by calling super.
 */
package com.chinaums.mpos;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位监听基类：收到的定位记入 LocationManager。
 */
public class LocationListenerBase implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        LocationManager.getInstance().setLocation(location);
    }
}
