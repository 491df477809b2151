/*
 * Converts dp and sp to pixels from the screen density, where sp also follows the user's font
 * scale. Also shows the clear-cart confirmation, whose cancel button just closes the dialog.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 尺寸换算与常用对话框。
 */
public class ViewUtils {

	public static int dip2px(Context context, double dp) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
		// 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** 确认清空购物车，点确定时调用 listener。 */
	public static void showClearCar(Context context, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setMessage("确定清空购物车吗？")
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", null)
				.show();
	}
}
