/*
 * Single callback through which PrinterAPI hands back each rendered receipt bitmap.
 */
package com.chinaums.xgdswipe.printapi;

import android.graphics.Bitmap;

/**
 * 小票页渲染完成：交回打印位图（渲染失败为 null）。
 */
public interface OnBitmapListener {

	void onReceivePrintBitmap(Bitmap bitmap);
}
