/*
 * Drives runtime permission requests for a fixed list of seven permissions. requestPermissions
 * sorts the ungranted ones with getDeniedPermissions and asks for one group under request code
 * 100, or reports onGranted(100) at once when nothing is missing. The activity must forward its
 * onRequestPermissionsResult here. Code 100 goes to handleGrantResults, which either reports
 * onGranted or shows a toast and calls onDenied. Codes 0 to 6 stand for a single entry of the list
 * and lead to onGranted or to a dialog that opens the app's system settings page.
 */
package com.landavan.km.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.landavan.km.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    /**
     * Order matters: request codes 0 to 6 index this array, and onRequestPermissionsResult uses
     * the same index into the R.array.permissions string array.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,               // 0
            Manifest.permission.CALL_PHONE,                     // 1
            Manifest.permission.CAMERA,                         // 2
            Manifest.permission.ACCESS_FINE_LOCATION,           // 3 定位
            Manifest.permission.ACCESS_COARSE_LOCATION,         // 4
            Manifest.permission.READ_EXTERNAL_STORAGE,          // 5
            Manifest.permission.WRITE_EXTERNAL_STORAGE          // 6
    };

    /**
     *
     * @param activity activity
     * @param isRationale 是否是用户拒绝过
     * @return 当用户点击拒绝时返回未同意的权限或者rationale的权限，点击不在询问后只返回未同意的权限
     */
    public static ArrayList<String> getDeniedPermissions(Activity activity, boolean isRationale) {
        // Each ungranted permission lands in exactly one of the two lists: true from shouldShowRequestPermissionRationale puts it
        // in the isRationale list, false puts it in the other. null is returned if the check
        // throws.
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            String permission = PERMISSIONS[i];
            Log.d("PermissionUtilsNew", " requestPermissions length:" + PERMISSIONS.length);
            int hasPermission;
            try {
                hasPermission = android.support.v4.app.ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                Log.e("PermissionUtilsNew", "RuntimeException:" + e.getMessage());
                return null;
            }
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {  // 权限没有获取
                android.util.Log.i("PermissionUtilsNew", "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + permission);
                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Log.d("PermissionUtilsNew", "shouldShowRequestPermissionRationale if");
                    if (isRationale) {
                        result.add(permission);     // 被用户拒绝过
                    }
                } else {
                    if (!isRationale) {
                        result.add(permission);     // 权限未同意，再次询问
                    }

                    Log.d("PermissionUtilsNew", "shouldShowRequestPermissionRationale else");
                }
            }
        }

        return result;
    }

    /**
     * callback is used without a null check on every grant or denial path, so it must be non-null.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions,  int[] grantResults,
                                                  PermissionCallback callback) {
        if (activity == null) {
            return;
        }
        Log.d("PermissionUtilsNew", "requestPermissionsResult requestCode:" + requestCode);
        if (requestCode == 100) {
            handleGrantResults(activity, permissions, grantResults, callback);
        } else if (requestCode >= 0 && requestCode < PERMISSIONS.length) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("PermissionUtilsNew", "onRequestPermissionsResult PERMISSION_GRANTED");
                callback.onGranted(requestCode);
            } else {
                Log.i("PermissionUtilsNew", "onRequestPermissionsResult PERMISSION NOT GRANTED");
                String[] permissionDesc = activity.getResources().getStringArray(R.array.permissions);
                // A refusal here shows the settings dialog and does not call onDenied.
                showSettingsDialog(activity, "Result" + permissionDesc[requestCode]);
            }
        } else {
            Log.w("PermissionUtilsNew", "requestPermissionsResult illegal requestCode:" + requestCode);
        }
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        // 优先请求未授权的权限，其次请求用户拒绝过的权限，都没有时直接回调已授权
        List<String> deniedPermissions = getDeniedPermissions(activity, false);
        List<String> deniedRationalePermissions = getDeniedPermissions(activity, true);
        // A null from either scan means the permission check threw, and the call ends with no
        // callback and no request.
        if (deniedPermissions == null || deniedRationalePermissions == null) {
            return;
        }
        String[] permissions;
        // Example: if CAMERA was never requested (no rationale) and CALL_PHONE was denied once
        // (rationale), the scans give [CAMERA] and [CALL_PHONE], and only CAMERA is asked for now.
        // Permissions refused with don't-ask-again also return false from the rationale check, so
        // they stay in the first group.
        if (deniedPermissions.size() > 0) {
            permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        } else {
            if (deniedRationalePermissions.size() > 0) {
                permissions = deniedRationalePermissions.toArray(new String[deniedRationalePermissions.size()]);
            } else {
                callback.onGranted(100);
                return;
            }
        }

        // The results arrive in the activity's onRequestPermissionsResult with code 100, which
        // routes them to handleGrantResults.
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, 100);
    }

    /**
     * Back and outside touches cannot dismiss the dialog. The negative button only closes it, and
     * the positive one opens this app's details page in system settings through a package URI.
     */
    private static void showSettingsDialog(final Activity activity, String deniedPermission) {
        new AlertDialog.Builder(activity).setCancelable(false).setTitle("温馨提示").setMessage("缺少必要权限\n不然将导致部分功能无法正常使用").setNegativeButton("下次吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                noop();
            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Log.d("PermissionUtilsNew", "getPackageName(): " + activity.getPackageName());
                Uri uri = Uri.fromParts("package", activity.getPackageName(), (String )null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        }).show();
    }

    private static void handleGrantResults(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback){

        if (activity == null){
            return;
        }

        Log.d("PermissionUtilsNew", "onRequestPermissionsResult permissions length:" + permissions.length);
        Map<String, Integer> perms = new HashMap<>();
        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        // permissions and grantResults are paired by index, so both arrays must have the same
        // length.
        for (int i = 0; i < permissions.length; ++i) {
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permissions[i]);
            }
        }

        // An empty result, which Android delivers when a request is interrupted, also reaches this
        // branch and reports onGranted(100).
        if (notGrantedPermissions.size() == 0) {
            callback.onGranted(100);
        } else {
            Toast.makeText(activity, "缺少必要权限将导致部分功能无法正常使用", Toast.LENGTH_LONG).show();
            callback.onDenied();
        }
    }

    /**
     * onGranted receives 100 for the batch flow, or the list index for a single-permission result.
     * onDenied is called only by the batch flow.
     */
    public interface PermissionCallback {
        void onDenied();

        void onGranted(int requestCode);
    }

    /**
     * An AlertDialog button click dismisses the dialog by itself, so the negative button needs
     * nothing more.
     */
    private static void noop(){

    }
}
