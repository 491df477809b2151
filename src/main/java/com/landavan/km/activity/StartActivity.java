/*
 * Shows a splash view that fades from 30% to full opacity over two seconds, then opens the login
 * screen when no access token is stored or the main screen otherwise, and closes itself. On API 21
 * and later the status bar is painted white. When the activity stops, the splash background
 * drawable is detached from the view.
 */
package com.landavan.km.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.main.MainActivity;
import com.landavan.km.util.CommonUtils;

public class StartActivity extends BaseActivity2 {

	View splashView;

	/**
	 * 判断用户是否登录
	 */
	private void goToNext() {

		Class<?> clazz;
		// An empty or missing token means no one is logged in.
		String accessToken = Prefs.getInstance().getString(Key.ACCESS_TOKEN, null);
		if (TextUtils.isEmpty(accessToken)) {

			clazz = LoginActivity.class;
		} else {
			clazz = MainActivity.class;
		}
		CommonUtils.startActivity(this, clazz);

		closeSelf();
	}

	private void releaseBackground() {
		Drawable drawable = splashView.getBackground();
		if (drawable != null) {
			// Clearing the callback before removing the background stops the drawable from keeping
			// a reference to the view.
			drawable.setCallback(null);
		}
		splashView.setBackground(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		splashView = getLayoutInflater().inflate(R.layout.activity_start, null);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Navigation waits for the fade to finish, so the splash always shows for the full
				// two seconds.
				goToNext();
			}
		});

		setContentView(splashView);
		splashView.setAnimation(alphaAnimation);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// 由窗口绘制系统栏背景
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// 设置状态栏颜色
			window.setStatusBarColor(Color.WHITE);
		}

	}

	@Override
	protected void onStop() {
		releaseBackground();
		super.onStop();
	}
}
