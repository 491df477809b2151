/*
 * Holds a FragmentActivity and reports whether one runtime permission is currently granted to it,
 * through the support-library ContextCompat check.
 */
package com.landavan.km.util;

import android.content.pm.PackageManager;

public class PermissionChecker {
    private android.support.v4.app.FragmentActivity context;
    private String tag = "PermissionChecker";
    private final int requestCode = 4;

    /**
     * The activity is kept for the object's lifetime and is the context that every check uses.
     */
    public PermissionChecker(android.support.v4.app.FragmentActivity context){
        this.context = context;
    }

    /**
     * True only when checkSelfPermission's result for context and permission equals PERMISSION_GRANTED.
     */
    public boolean isGranted(String permission){
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

}
