// Stand-in for the usage-statistics agent (com.analytics.core), which has no public artifact and no server here.
// UpdateDialog tells it the process is about to be killed (so unsent statistics would be saved); it keeps how
// often that happened, where a test reads it with getKillCount().
package com.analytics.core;

import android.content.Context;

public class StatsAgent {

    private static int killCount;

    public static synchronized void onKillProcess(Context context) {
        killCount++;
    }

    public static synchronized int getKillCount() {
        return killCount;
    }
}
