// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), a vendor jar with native code not published where it
// can be had; its cloud speech service can't be reached here.
package com.iflytek.cloud;

/** Event types and bundle keys of SynthesizerListener.onEvent. */
public class SpeechEvent {
    public static final int EVENT_SESSION_ID = 20001;
    public static final String KEY_EVENT_SESSION_ID = "session_id";
}
