/*
 * Small static helpers for the catering screens: short and long toasts, logs under one tag,
 * activity launches with optional extras, two-decimal money rounding, an e-mail check and hiding
 * the soft keyboard. The toasts quietly skip a null context or message. Nothing is kept between
 * calls apart from the two constants.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 餐饮模块常用工具：提示、日志、跳转、金额格式。
 */
public class Tool {

	private static final String TAG = "canyin";

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static void toastShow(Context context, String msg) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void toastShow(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void toastLongShow(Context context, String msg) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	public static void toastLongShow(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
		}
	}

	public static void logd(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void loge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a non-Activity context, such as a service or the application,
		// needs FLAG_ACTIVITY_NEW_TASK or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 金额保留两位小数，如 12.5 得 "12.50"。 */
	public static String to2(double value) {
		// Going through String.valueOf keeps the double's short decimal text. For example, 2.675
		// becomes BigDecimal "2.675" and rounds to "2.68", whereas new BigDecimal(2.675) would
		// hold 2.67499... and give "2.67".
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 四舍五入到两位小数。 */
	public static double roundValue(double value) {
		// Uses the same rounding as to2 but returns a double, so trailing zeros are lost: 12.5
		// stays 12.5.
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static boolean isEmail(String email) {
		// Surrounding spaces are ignored, and null is never an e-mail.
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** 当前时间，yyyyMMddHHmmss。 */
	public static String getCurentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/** 收起软键盘。 */
	public static void closeInput(Activity activity) {
		// Nothing is hidden when no view has focus.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
