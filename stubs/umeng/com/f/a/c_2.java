// Stand-in for the page-analytics hook the restaurant screens call as com.f.a.c_2 (an obfuscated vendor SDK,
// MobclickAgent-like: a(context) when a page pauses, b(context) when it resumes). No analytics server here: it keeps
// the page that is currently resumed, readable by a test.
package com.f.a;

import android.content.Context;

public class c_2 {

    private static String resumedPage;

    /** A page paused. */
    public static void a(Context context) {
        if (context != null && context.getClass().getName().equals(resumedPage)) {
            resumedPage = null;
        }
    }

    /** A page resumed. */
    public static void b(Context context) {
        resumedPage = context == null ? null : context.getClass().getName();
    }

    public static String getResumedPage() {
        return resumedPage;
    }
}
