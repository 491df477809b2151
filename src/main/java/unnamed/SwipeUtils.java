/*
 * Helpers for a card-payment SDK. They map PBOC options to a byte, add and strip PKCS#5-style
 * padding on byte arrays or hex strings, and forward results to a UMSSwipeICCDelegate. Every post
 * method wraps its callback in a Runnable posted to a Handler on the main looper. The delegate
 * callback therefore runs later on the UI thread, whichever thread made the call.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * 描述：支付工具类
 *
 */

public class SwipeUtils {

	/**
	 * The listed option groups map to 49, 32 and 96, and any option not listed keeps the default
	 * of 0.
	 */
	public static byte pbocOptionToByte(UMSSwipeBasic.PbocOption option) {
		byte result = 0;
		switch (option) {
			case AUTHORIZATION:
			case ONLINE_INQUIRY:
			case OFFLINE_INQUIRY_BALANCE:
			case OFFLINE_INQUIRY_TRANSACTIONS:
			case ONLINE_CANCEL:
				result = (byte) 49;
				break;
			case AUTHORIZATION_CANCEL:
			case AUTHORIZATION_COMPLETE_VOID:
				result = (byte) (1 << 5);
				break;
			case ONLINE_CREDIT_FOR_LOAD:
				result = (byte) (96);
				break;
		}
		return result;
	}

	public static void postCheckCardResult(
			final UMSSwipeICCDelegate umsIccDelegate,
			final UMSSwipeBasic.CheckCardResult checkCardResult,
			final Hashtable<String, String> decodeData) {//返回查询结果
		// The delegate receives the same references passed here, and they are read only when the
		// main thread runs the task.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {

			public void run() {
				umsIccDelegate.onReturnCheckCardResult(checkCardResult,
						decodeData);
			}

		});
	}

	public static void postUpdateAIDResult(
			final UMSSwipeICCDelegate umsIccDelegate, final boolean finished) {//识别结果
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {

			public void run() {
				umsIccDelegate.onReturnUpdateAIDResult(finished);
			}

		});
	}

	public static void postUpdateRIDResult(
			final UMSSwipeICCDelegate umsIccDelegate, final boolean finished) {//刷新结果
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {

			public void run() {
				umsIccDelegate.onReturnUpdateRIDResult(finished);
			}

		});
	}

	/**
	 * Returns an empty string for null, empty or odd-length input, since hex needs two characters
	 * per byte; otherwise it decodes, pads and re-encodes.
	 */
	public static String padHexString(String data) {
		if (data == null || "".equals(data))
			return "";
		if (data.length() % 2 != 0)
			return "";
		byte[] bytes = HexUtils.hexToBytes(data);
		byte[] paddeds = SwipeUtils.padPkcs5(bytes);
		return HexUtils.toHex(paddeds);
	}

	public static byte[] padPkcs5(byte[] data) {
		// Empty input returns null rather than a block made only of padding.
		if (data.length == 0) {
			return null;
		}
		// The pad length is always 1 to 8: 5 bytes get three 0x03 bytes, and 8 bytes get a full
		// extra block of eight 0x08 bytes.
		int ps = 8 - (data.length % 8);
		byte[] result = new byte[data.length + ps];
		Arrays.fill(result, (byte) ps);
		System.arraycopy(data, 0, result, 0, data.length);
		return result;
	}

	public static void postPrintInfoResult(
			final UMSSwipeICCDelegate umsIccDelegate,
			final UMSSwipeBasic.PrintInfoResult result) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {

			public void run() {
				umsIccDelegate.onReturnPrintInfoResult(result);
			}

		});
	}

	public static void postTransactionError(
			final UMSSwipeICCDelegate umsIccDelegate,
			final UMSSwipeBasic.TransactionResult transactionResult,
			final String errorCode, final String errorInfo) {
		@SuppressWarnings({"rawtypes", "unchecked"})
		final Hashtable errorHashtable = new Hashtable();
		// Hashtable refuses null values, so a null errorCode or errorInfo throws
		// NullPointerException here on the caller's thread, before anything is posted.
		errorHashtable.put("errCode", errorCode);
		errorHashtable.put("errInfo", errorInfo);

		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {

			public void run() {
				umsIccDelegate.onReturnTransactionResult(transactionResult,
						errorHashtable);
			}

		});
	}

	public static void postOpenCashBox(final UMSSwipeICCDelegate umsIccDelegate,
									   final int status) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {

			public void run() {
				umsIccDelegate.onReturnOpenCashBox(status);
			}

		});
	}

	public static void postTransactionResult(
			final com.chinaums.umsswipe.api.UMSSwipeICCDelegate umsIccDelegate,
			final UMSSwipeBasic.TransactionResult result, final Hashtable<String, String> tradeResult) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				umsIccDelegate.onReturnTransactionResult(result, tradeResult);
			}
		});
	}

	/**
	 * Applies the same input checks as padHexString, then strips the padding instead of adding it.
	 */
	public static String unpadHexString(String data) {
		if (data == null || "".equals(data))
			return "";
		if (data.length() % 2 != 0)
			return "";
		byte[] bytes = HexUtils.hexToBytes(data);
		byte[] unpadds = SwipeUtils.unpadPkcs5(bytes);
		return HexUtils.toHex(unpadds);
	}

	public static byte[] unpadPkcs5(byte[] data) {
		// Input must be a non-empty multiple of 8 bytes; anything else returns null.
		if (data.length == 0 || (data.length % 8 != 0)) {
			return null;
		}

		// The last byte gives the pad length, so 16 bytes ending in 0x08 yield the first 8 bytes.
		byte ps = data[data.length - 1];

		if (ps > 8) {
			return null;
		}

		byte[] result = new byte[data.length - ps];
		System.arraycopy(data, 0, result, 0, result.length);

		return result;
	}
}
