// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), a vendor jar with native code not published where it
// can be had; its cloud speech service can't be reached here.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
