// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which is not published where it can be had and has
// no server here. It keeps the api key of the last startWork, where a test reads it.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static String startedApiKey;

    /** loginType 0 logs in with the api key. */
    public static void startWork(Context context, int loginType, String apiKey) {
        startedApiKey = apiKey;
    }

    public static String getStartedApiKey() {
        return startedApiKey;
    }
}
