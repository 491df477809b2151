/*
 * setWebView supplies the view, and getBitmap loads the HTML into it. When the page finishes,
 * render sizes the view, lays it out and draws it on a white background, then gives the bitmap to
 * the listener.
 */
package com.chinaums.xgdswipe.printapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把一页 HTML 小票在 WebView 中排版后画成打印位图（宽为打印宽度，高为固定高度或内容高度）。
 */
public class PrinterAPI {

	private final int width;
	private final int height;
	private WebView webView;

	public PrinterAPI(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public void getBitmap(String html, final OnBitmapListener listener) {
		final WebView view = webView;
		// Without a WebView, the listener receives null at once.
		if (view == null) {
			listener.onReceivePrintBitmap(null);
			return;
		}
		// This replaces any earlier client, so a second call made before the first page finishes
		// takes over the listener.
		view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView v, String url) {
				listener.onReceivePrintBitmap(render(v));
			}
		});
		view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	private Bitmap render(WebView view) {
		int w = width > 0 ? width : view.getWidth();
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// A height of 0 uses the content height measured at width w. For example, 900 pixels of
		// content at width 384 give a 384×900 bitmap.
		int h = height > 0 ? height : view.getMeasuredHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}
}
