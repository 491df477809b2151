// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), a vendor jar with native code not published where it
// can be had; its cloud speech service can't be reached here.
package com.iflytek.cloud;

/** Parameter names of the synthesizer and of SpeechUtility.createUtility. */
public class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String TYPE_LOCAL = "local";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
    public static final String STREAM_TYPE = "stream_type";
    public static final String KEY_REQUEST_FOCUS = "request_audio_focus";
    public static final String FORCE_LOGIN = "force_login";
}
