/*
 * Static helpers grouped by topic: toasts and logs, activity launches, money and number text,
 * checks on yyyy-MM-dd and HH:mm strings, regex input validation, and device queries. There is no
 * shared state beyond the log tag. The number parsers and several date helpers catch bad input and
 * fall back to 0, "0.00", null or the current time, so callers must treat those values as possible
 * failures. Dates use SimpleDateFormat with Locale.CHINA and the default time zone.
 */
package com.landavan.km.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：提示、日志、页面跳转、金额与日期的格式化和校验、设备信息。
 */
public class CommonUtils {

	private static final String TAG = "KM";

	// ==================================== 提示与日志 ====================================

	public static void showToast(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * String.valueOf turns a null message into the text null instead of failing.
	 */
	public static void log(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(Class<?> cls, String msg) {
		Log.d(cls.getSimpleName(), String.valueOf(msg));
	}

	// ==================================== 页面跳转 ====================================

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivity(android.support.v4.app.Fragment fragment, Class<?> cls) {
		// The activity is launched through the fragment itself, with the fragment's activity as
		// the intent's context; no extras are passed.
		fragment.startActivity(new Intent(fragment.getActivity(), cls));
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		startActivityForResult(activity, cls, requestCode, null);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	// ==================================== 金额与数字 ====================================

	/**
	 * 金额保留两位小数（四舍五入），如 "12.5" 为 "12.50"；空或无法解析时为 "0.00"。
	 */
	public static String formatMoney(String amount) {
		try {
			// Parsing the text keeps exact decimals: " 12.345 " gives "12.35". Null throws inside
			// the try and also gives "0.00".
			return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	public static String formatMoney(double amount) {
		// BigDecimal.valueOf uses the double's shortest text, so 2.675 rounds to "2.68" rather
		// than following its binary value.
		return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 数量乘单价（如短信条数乘费率、份数乘每份金额），保留两位小数。
	 */
	public static String multiply(double count, double price) {
		// For example, 3 × 0.05 multiplies exactly to 0.15 and prints "0.15", where double
		// arithmetic would give 0.15000000000000002.
		return BigDecimal.valueOf(count).multiply(BigDecimal.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 折后价：原价乘以折扣（十分制，如 8.5 折），保留两位小数；任一为空或无法计算时为 "0"。
	 */
	public static String calcDiscountPrice(String price, String discount) {
		if (TextUtils.isEmpty(price) || TextUtils.isEmpty(discount)) {
			return "0";
		}
		try {
			// Dividing by 10 turns the ten-point discount into a factor: price 20 with discount
			// 8.5 gives 170.0 / 10 = 17.00. Non-numeric text is caught and gives "0".
			return new BigDecimal(price).multiply(new BigDecimal(discount))
					.divide(new BigDecimal("10"), 2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * 价格文字（如 "¥12.50"）中 "¥" 和小数部分显示得小一些。
	 */
	public static CharSequence getPriceSpannable(String text) {
		SpannableString ss = new SpannableString(text);
		// The 0.7 scale applies to the leading currency sign and, separately, from the dot to the
		// end, so "¥12.50" shows 12 at full size. text must not be null.
		if (text.startsWith("¥")) {
			ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		int dot = text.indexOf('.');
		if (dot >= 0) {
			ss.setSpan(new RelativeSizeSpan(0.7f), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	public static double parseDouble(String value) {
		try {
			// The value is trimmed first; null, blank or malformed text gives 0.
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0d;
		}
	}

	public static float parseFloat(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/**
	 * Same fallback as parseDouble; "12.5" is not an int and also gives 0.
	 */
	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * %02d pads to at least two digits: 5 gives 05, 123 stays 123, and -5 stays -5 because the
	 * sign fills the width.
	 */
	public static String formatTwoDigits(int value) {
		return String.format(Locale.CHINA, "%02d", value);
	}

	public static String formatTwoDigits(String value) {
		// Only a single character gets a leading zero: "7" gives "07", while "" and null come back
		// unchanged.
		return value != null && value.length() == 1 ? "0" + value : value;
	}

	public static String formatString(String format, Object[] args) {
		// Formats with the device's default locale, unlike formatTwoDigits.
		return String.format(format, args);
	}

	public static String defaultIfEmpty(String value, String defValue) {
		return TextUtils.isEmpty(value) ? defValue : value;
	}

	/**
	 * 手机号中间四位隐去，如 13812345678 为 138****5678。
	 */
	public static String formatMobile(String mobile) {
		// Short or null numbers are returned unchanged. Longer ones keep everything from the
		// eighth character on, so only characters 4 to 7 are masked.
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	// ==================================== 日期 ====================================

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	private static Date parse(String text, String pattern) {
		try {
			// Returns null instead of throwing, including for null text, and callers treat that as
			// not parseable.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	/** yyyy-MM-dd */
	public static String getCurrentDate() {
		return now("yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm */
	public static String getCurrentDateTime() {
		return now("yyyy-MM-dd HH:mm");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * yyyy-MM-dd（或 yyyy-MM）的日历；空或无法解析时为当前时间。
	 */
	public static Calendar getCalendar(String date) {
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(date)) {
			// The full date pattern is tried first. A year-month value fails it and falls back to
			// the first day of that month. If both patterns fail, the calendar keeps the current
			// time.
			Date d = parse(date, "yyyy-MM-dd");
			if (d == null) {
				d = parse(date, "yyyy-MM");
			}
			if (d != null) {
				calendar.setTime(d);
			}
		}
		return calendar;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 的时间；无法解析时为当前时间。
	 */
	public static Date parseDate(String dateTime) {
		Date d = dateTime == null ? null : parse(dateTime, "yyyy-MM-dd HH:mm:ss");
		// Null or unparseable text gives the current time, so a bad value cannot be told apart
		// from now.
		return d != null ? d : new Date();
	}

	/**
	 * HH:mm 换算为当天的分钟数；无法解析时为 0。
	 */
	public static int parseTime(String time) {
		try {
			String[] parts = time.trim().split(":");
			// For example, "09:30" gives 9 * 60 + 30 = 570. Text without a colon or with
			// non-numeric parts gives 0, the same as "00:00".
			return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		} catch (Exception e) {
			return 0;
		}
	}

	private static int compareDate(String date1, String date2) {
		Date d1 = parse(date1, "yyyy-MM-dd");
		Date d2 = parse(date2, "yyyy-MM-dd");
		if (d1 == null || d2 == null) {
			// If either date fails to parse, the raw strings are compared as text (null as
			// "null"). That matches date order only for zero-padded values in the same format.
			return String.valueOf(date1).compareTo(String.valueOf(date2));
		}
		return d1.compareTo(d2);
	}

	/** date1 晚于 date2（yyyy-MM-dd） */
	public static boolean isDateAfter(String date1, String date2) {
		return compareDate(date1, date2) > 0;
	}

	/** date1 不早于 date2（yyyy-MM-dd） */
	public static boolean isNotEarlier(String date1, String date2) {
		return compareDate(date1, date2) >= 0;
	}

	/** 日期不在今天之后 */
	public static boolean isNotAfterToday(String date) {
		// Compares whole days: today itself counts as not after today, because both sides parse to
		// midnight.
		return compareDate(date, getCurrentDate()) <= 0;
	}

	/** 日期不在今天之前 */
	public static boolean isDateNotPast(String date) {
		return compareDate(date, getCurrentDate()) >= 0;
	}

	/**
	 * 年月（yyyy-MM）与本月比较：0 早于本月，1 无效（晚于本月或无法解析），2 本月。
	 */
	public static int compareMonth(String month) {
		// With the current month as the reference, an earlier month gives 0, the same month gives
		// 2, and a later month or unparseable text gives 1.
		Date d = parse(month, "yyyy-MM");
		if (d == null) {
			return 1;
		}
		// Re-formatting the parsed value pads a one-digit month before the text comparison with
		// the current month.
		int cmp = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(d).compareTo(now("yyyy-MM"));
		return cmp < 0 ? 0 : (cmp > 0 ? 1 : 2);
	}

	/**
	 * 营业时间：开始（HH:mm）早于结束即同一天，否则结束在次日。
	 */
	public static boolean isSameDay(String startTime, String endTime) {
		// Equal times count as running into the next day, and unparseable times count as 00:00.
		return parseTime(startTime) < parseTime(endTime);
	}

	/**
	 * 两段时间（同格式的 yyyy-MM-dd 或 HH:mm，含两端）没有重叠。
	 */
	public static boolean isNotOverlapping(String start1, String end1, String start2, String end2) {
		// Compares plain strings, so both ranges must use the same zero-padded format. Touching
		// ends count as overlapping: end1 equal to start2 returns false.
		return end1.compareTo(start2) < 0 || start1.compareTo(end2) > 0;
	}

	// ==================================== 校验 ====================================

	private static boolean matches(String regex, String value) {
		// Pattern.matches needs the whole value to match, and null never matches.
		return value != null && Pattern.matches(regex, value);
	}

	/** 11 位手机号 */
	public static boolean isPhoneNumber(String value) {
		// Eleven digits, starting with 1 followed by a digit from 3 to 9.
		return matches("^1[3-9]\\d{9}$", value);
	}

	/** 固定电话，如 0571-88888888 */
	public static boolean isTelephone(String value) {
		// An optional area code (0 plus two or three digits, with an optional hyphen), then 7 or 8
		// digits, then an optional extension of up to six digits after a hyphen.
		return matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$", value);
	}

	/** 邮箱（也是手机号之外的账号） */
	public static boolean isEmail(String value) {
		// Unlike Tool.isEmail, the value is not trimmed, so surrounding spaces make it fail.
		return matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", value);
	}

	/** 密码 6-16 位字母或数字 */
	public static boolean isValidPassword(String value) {
		return matches("^[A-Za-z0-9]{6,16}$", value);
	}

	/** 身份证号：15 位数字，或 17 位数字加一位数字或 X */
	public static boolean isIdCardNumber(String value) {
		// Only the length and the allowed characters are checked, not the final check digit.
		return matches("^(\\d{15}|\\d{17}[\\dXx])$", value);
	}

	/** 其他证件号（护照、港澳台通行证等）：5-20 位字母或数字 */
	public static boolean isOtherIdNumber(String value) {
		return matches("^[A-Za-z0-9]{5,20}$", value);
	}

	// ==================================== 设备与系统 ====================================

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 拍照、裁剪图片存放的目录（外部缓存目录，没有时为内部缓存目录）。
	 */
	public static File getImageDir(Context context) {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when shared storage is unavailable, which triggers the
		// fallback.
		return dir != null ? dir : context.getCacheDir();
	}

	public static int dp2px(Context context, float dp) {
		return dp2px(context.getResources(), dp);
	}

	public static int dp2px(Resources resources, float dp) {
		// Adding 0.5 rounds positive values to the nearest pixel.
		return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills the given object with the default display's values.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideKeyboard(activity, view.getWindowToken());
		}
	}

	public static void hideKeyboard(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(token, 0);
		}
	}

	public static void showKeyboard(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// This toggles the keyboard, so calling it while the keyboard is showing hides it.
			imm.toggleSoftInputFromWindow(token, InputMethodManager.SHOW_FORCED, 0);
		}
	}

	public static int getIdByName(Context context, String name) {
		// Returns 0 when no view id with this name exists in the app's package.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Null when the manifest has no meta-data or lacks the key. getString also gives null
			// for a non-string value such as a number.
			return ai.metaData == null ? null : ai.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 设备码（ANDROID_ID），登录时上报 */
	public static String getDeviceCode(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 本机号码（11 位，去掉 +86）；读不到时为 null */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing phone permission, gives null. Only a +86 prefix is
			// removed.
			String number = tm.getLine1Number();
			return number != null && number.startsWith("+86") ? number.substring(3) : number;
		} catch (Exception e) {
			return null;
		}
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// 0 and null are the fallbacks when the app's own package can't be looked up.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? null : info.versionName;
	}
}
