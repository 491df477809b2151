// Stand-in for the com.wms.guanzi engine (withdrawal support library of the mPOS plugin), which is not published
// anywhere reachable. MposService calls init when the app's meta-data enables withdrawal; the stand-in only records it.
package com.wms.guanzi;

import android.content.Context;

public class EngineGuanzi {

    /** The package name passed to the last init, or null before any init. */
    public static String initializedFor;

    public static void init(Context context, String packageName) {
        initializedFor = packageName;
    }
}
