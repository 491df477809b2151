/*
 * A WebView that overlays a thin horizontal ProgressBar on its content and drives it from
 * page-load progress. The constructor adds the bar as a child at 0,0 with full width and 2 dp
 * height, then installs ProgressChromeClient, which updates the bar and hides it at 100.
 * onScrollChanged moves the bar to the current scroll offset so it stays at the visible top edge.
 * Installing another chrome client elsewhere stops these updates.
 */
package com.landavan.km.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.landavan.km.R;
import com.landavan.km.util.CommonUtils;

public class MyWebView extends WebView {
	private ProgressBar progressBar;
	
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context context){
		//定义一个等于屏幕宽度的ProgressBar
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_style));//加载progressbar的样式
		AbsoluteLayout.LayoutParams paramsProgress = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 2), 0, 0);
		progressBar.setLayoutParams(paramsProgress);
		addView(progressBar);

		setWebChromeClient(new ProgressChromeClient());
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams paramsProgress = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		// The bar is placed with AbsoluteLayout params in content coordinates, so copying the
		// scroll offset into x and y keeps it at the visible top-left.
		paramsProgress.x = l;
		paramsProgress.y = t;
		progressBar.setLayoutParams(paramsProgress);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webView, int progress) {
			if (progress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				// A new load after a finished one reports progress below 100, which makes the
				// hidden bar visible again.
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
			}
			super.onProgressChanged(webView, progress);
		}
	}
}
