// Stand-in for the error-report service (com.analytics.report), which has no public artifact and no server here.
// It keeps each report, where a test reads it with getReports().
package com.analytics.report;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ErrorReporter {

    private static final List<String> REPORTS = new ArrayList<>();

    public static void reportError(Context context, String message) {
        Log.w("ErrorReporter", message);
        synchronized (REPORTS) {
            REPORTS.add(message);
        }
    }

    public static List<String> getReports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }
}
