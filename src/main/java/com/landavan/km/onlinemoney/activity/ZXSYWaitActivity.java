/*
 * Shows a waiting animation while listening on the TCP connection that the superclass manages,
 * which onCreate opens through connectTcpDefault. A successful message with cmd 1004 or 1008 that
 * is not marked as waiting opens ZXSYResultActivity as a payment result (1004) or NCKKKActivity
 * with the access token from the intent (1008), and the screen then closes. A failed message for
 * those commands, a disconnect or an unreachable server also closes the screen.
 */
package com.landavan.km.onlinemoney.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;

public class ZXSYWaitActivity extends ZxsyNotifyActivity {
	private AnimationDrawable waitAnimation;
	private String accessToken;
	private ImageView waitImage;
	/**
	 * Static flag that is true from onResume until onPause, so other code can check whether this
	 * screen is in the foreground.
	 */
	public static boolean isResumed;

	@Override
	protected void onTcpResult(TcpJsonInfo jsonInfo) {
		super.onTcpResult(jsonInfo);
		// Messages with any other command are ignored and leave the screen open.
		if (jsonInfo.cmd == 1004 || jsonInfo.cmd == 1008) {
			if (jsonInfo.state) {
				Class<?> cls;
				Bundle bundle;
				ZXSYInfo zxsyInfo = KMApp.gson.fromJson(jsonInfo.data, ZXSYInfo.class);
				// A result marked as still waiting returns before closeSelf, so the animation
				// keeps running until a final result arrives.
				if (zxsyInfo.getIs_waiting() == 1) {
					return;
				}
				if (jsonInfo.cmd == 1004) {
					cls = ZXSYResultActivity.class;
					bundle = new Bundle();
					// Type 1 sends ZXSYResultActivity down its payment branch, which broadcasts
					// the result and skips the receipt.
					bundle.putInt(Key.TYPE, 1);
					bundle.putParcelable(Key.DATA, zxsyInfo);
				} else {
					cls = NCKKKActivity.class;
					bundle = new Bundle();
					bundle.putString(Key.ACCESS_TOKEN, accessToken);
					bundle.putParcelable(Key.DATA, zxsyInfo);
				}
				CommonUtils.startActivity(this, cls, bundle);
			}
			this.closeSelf();
		}
	}

	@Override
	protected void onTcpConnected() {
		super.onTcpConnected();
	}

	@Override
	protected void onTcpDisconnected() {
		super.onTcpDisconnected();
		this.closeSelf();
	}

	@Override
	protected void onTcpUnreachable() {
		super.onTcpUnreachable();
		this.closeSelf();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxsy_wait);
		this.accessToken = this.getIntent().getStringExtra(Key.ACCESS_TOKEN);
		this.waitImage = (ImageView) findViewById(R.id.iv_wait);
		// The cast needs the iv_wait image in the layout to hold an AnimationDrawable, which
		// onPause and onResume then stop and start.
		this.waitAnimation = (AnimationDrawable) this.waitImage.getDrawable();
		this.connectTcpDefault();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		this.waitAnimation.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		this.waitAnimation.start();
	}
}
