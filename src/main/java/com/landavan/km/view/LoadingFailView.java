/*
 * Shows an animated error icon with a message, inflating that content from a layout once this
 * view's own XML inflation finishes. onFinishInflate stores the icon's AnimationDrawable and the
 * message TextView. setVisibility then starts the animation 200 ms after the view becomes visible
 * and stops it for any other visibility. setLoadingText depends on onFinishInflate having run,
 * since that is where textView is assigned.
 */
package com.landavan.km.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;

public class LoadingFailView extends LinearLayout {

	private TextView textView;
	private AnimationDrawable animation;
	private ImageView iconView;

	public LoadingFailView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context, attrs);
	}
	
	private void stopAnimation() {
		if (animation != null) {
			if (animation.isRunning()) {
				animation.stop();
			}
		}
		
	}
	
	/**
	 * The isRunning check keeps a task posted more than once from calling start again while the
	 * frames are already playing.
	 */
	private Runnable startAnimationTask = new Runnable() {
		
		@Override
		public void run() {
			if (!animation.isRunning()) {
				animation.start();
			}
		}
	};
	
	/**
	 * Does nothing while animation is still null, which holds until onFinishInflate assigns it.
	 */
	private void startAnimationDelayed(long delayMillis) {
		if (animation != null) {
			postDelayed(startAnimationTask, delayMillis);
		}
	}

	private void init(Context context, AttributeSet attrs) {

	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.loding_fail_view, null);
		// -1 is MATCH_PARENT, so the inflated content fills this view in both directions.
		LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(
				-1, -1);
		lp.gravity = Gravity.CENTER;
		
		iconView = (ImageView) rootView.findViewById(R.id.iv_error_loding);
		// The cast requires the layout's iv_error_loding image to hold an AnimationDrawable; any
		// other drawable type throws ClassCastException here.
		AnimationDrawable animationDrawable = (AnimationDrawable) iconView.getDrawable();
		this.animation = animationDrawable;
		textView = (TextView) rootView.findViewById(R.id.tv_error_show);
		addView(rootView, lp);
	}
	
	public void  setLoadingText(CharSequence text) {
		textView.setText(text);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if (visibility == View.VISIBLE) {
			startAnimationDelayed(200);
		} else {
			stopAnimation();
		}
	}
}
