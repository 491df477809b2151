/*
 * Reports connectivity from the active network and can show a toast when offline; checkNetwork
 * uses network_error by default and treats -1 as the value for no toast.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landavan.km.R;

/**
 * 网络是否可用。
 */
public class NetworkUtils {

	public static boolean checkNetwordNoToast(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 无网络时提示。 */
	public static boolean checkNetwork(Context context) {
		return checkNetwork(context, R.string.network_error);
	}

	/** 无网络时提示 resId 的文字；resId 为 -1 时不提示。 */
	public static boolean checkNetwork(Context context, int resId) {
		boolean ok = checkNetwordNoToast(context);
		if (!ok && resId != -1) {
			Tool.toastShow(context, resId);
		}
		return ok;
	}
}
