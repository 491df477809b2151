// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), a vendor jar with native code not published where it
// can be had; its cloud speech service can't be reached here.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The engine was used before SpeechUtility.createUtility. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21002;
}
