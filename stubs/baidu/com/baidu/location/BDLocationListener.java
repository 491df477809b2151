// Stand-in for the Baidu location SDK's callback (com.baidu.location), which is not published where it can be had.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
