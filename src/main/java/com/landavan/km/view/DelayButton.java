/*
 * After startDelay, disables itself and shows a seconds countdown, then restores its saved text
 * and enabled state on finish, reset or detach.
 */
package com.landavan.km.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startDelay 后禁用并倒计时 60 秒（显示“N秒后重试”），结束或 reset 后恢复
 */
public class DelayButton extends Button {

	private static final long DELAY_MS = 60 * 1000;
	private CharSequence normalText;
	private CountDownTimer timer;

	public DelayButton(Context context) {
		super(context);
	}

	public DelayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DelayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 开始倒计时
	 */
	public void startDelay() {
		// A running countdown is left alone, so repeated taps neither restart it nor overwrite the
		// saved text.
		if (timer != null) {
			return;
		}
		normalText = getText();
		setEnabled(false);
		timer = new CountDownTimer(DELAY_MS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 59,001 ms remaining gives (59001 + 999) / 1000 = 60.
				setText((millisUntilFinished + 999) / 1000 + "秒后重试");
			}

			@Override
			public void onFinish() {
				reset();
			}
		};
		timer.start();
	}

	/**
	 * 停止倒计时，恢复可点击
	 */
	public void reset() {
		// The text is restored only when a timer ran, since normalText is captured only in
		// startDelay.
		if (timer != null) {
			timer.cancel();
			timer = null;
			setText(normalText);
		}
		setEnabled(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the timer so its ticks stop updating a view that has left the window.
		if (timer != null) {
			reset();
		}
		super.onDetachedFromWindow();
	}
}
