/*
 * Keeps the latest location fix for the static getters and hands each fix to registered listeners
 * once. onLocation takes and empties the listener list under the lock, stores the fix, then
 * notifies the taken listeners, so a listener must register again to hear the next fix.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：保存最近一次定位结果，并把定位结果分发给已登记的监听。
 */
public class LocationManager implements ModuleInitializer {

    private static final LocationManager instance = new LocationManager();

    private final List<LocationListenerBase> listeners = new ArrayList<LocationListenerBase>();

    private BDLocation location;

    public static LocationManager getInstance() {
        return instance;
    }

    /** 经纬度文字 "经度,纬度"，无定位时为空 */
    public static String getLocation() {
        BDLocation l = instance.location;
        return l == null ? "" : l.getLongitude() + "," + l.getLatitude();
    }

    public static String getCity() {
        BDLocation l = instance.location;
        return l == null || l.getCity() == null ? "" : l.getCity();
    }

    public static String getAddress() {
        BDLocation l = instance.location;
        return l == null || l.getAddrStr() == null ? "" : l.getAddrStr();
    }

    /**
     * A null fix is ignored, so the getters keep the last good location instead of falling back to
     * empty strings.
     */
    void setLocation(BDLocation location) {
        if (location != null) {
            this.location = location;
        }
    }

    public synchronized void addListener(LocationListenerBase listener) {
        listeners.add(listener);
    }

    /** 移除同类的监听 */
    public synchronized void removeListener(LocationListenerBase listener) {
        // Walks backwards so that a removal does not shift entries still to be checked; every
        // listener of the same class goes, and the argument must not be null.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).getClass() == listener.getClass()) {
                listeners.remove(i);
            }
        }
    }

    /**
     * 定位服务送来的结果：记下并通知已登记的监听（每个监听只通知一次）。
     */
    public void onLocation(BDLocation location) {
        List<LocationListenerBase> current;
        // Copy and clear happen together under the lock, so a listener added during notification
        // lands in the fresh list for the next fix, not this round.
        synchronized (this) {
            current = new ArrayList<LocationListenerBase>(listeners);
            listeners.clear();
        }
        setLocation(location);
        for (LocationListenerBase l : current) {
            l.onReceiveLocation(location);
        }
    }

    @Override
    public void init(Context appContext) {
    }

    @Override
    public void stop() {
        synchronized (this) {
            listeners.clear();
        }
    }
}
