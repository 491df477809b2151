/*
 * Shows an animated loading icon with a text label, inflated from a layout once this view's own
 * XML inflation finishes. onFinishInflate keeps the icon's AnimationDrawable and the label.
 * setVisibility starts the animation after showDelay milliseconds when the view becomes visible
 * and stops it for any other visibility. setLoadingText depends on onFinishInflate having run
 * first, since textView is assigned there.
 */
package com.landavan.km.view;

import android.animation.AnimatorSet;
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

import java.util.Random;

public class LoadingView extends LinearLayout  {
	public float scaleFactor = 1.2f;
	private TextView textView;
	private AnimatorSet animatorSet = null;

	private AnimationDrawable animation;

    private ImageView iconView;
    /**
     * Static, so every instance shares it; it is truncated to a long when posted, so 200f becomes
     * a 200 ms delay.
     */
    private static float showDelay = 200f;
    
	public LoadingView(Context context, AttributeSet attrs) {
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
	
	private Runnable animationTask = new Runnable() {
		
		@Override
		public void run() {
			if (!animation.isRunning()) {
				animation.start();
			}
		}
	};
	
	/**
	 * Does nothing until onFinishInflate has set animation. Each call posts another copy of the
	 * task, and the isRunning check inside the task keeps the extra runs from calling start again.
	 */
	private void startAnimationDelayed(long delayMillis) {
		if (animation != null) {
			postDelayed(animationTask, delayMillis);
		}
	}

	private void init(Context context, AttributeSet attrs) {

	}
	
	private int getRota() {
        Random random=new Random();
        // nextInt(721) returns a value from 0 to 720 inclusive.
        return random.nextInt(721);
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.loding_view, null);
		LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(
				-1, -1);
		lp.gravity = Gravity.CENTER;
		iconView = (ImageView) rootView.findViewById(R.id.iv_loding);
		// The cast requires the layout's iv_loding image to hold an AnimationDrawable; any other
		// drawable type throws ClassCastException here.
		AnimationDrawable animationDrawable = (AnimationDrawable) iconView.getDrawable();
		this.animation = animationDrawable;
		
		textView = (TextView) rootView.findViewById(R.id.tv_show);
		addView(rootView, lp);
	}
	
	public void  setLoadingText(CharSequence text) {
		textView.setText(text);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if (visibility == View.VISIBLE) {
			startAnimationDelayed((long) showDelay);
		} else {
			stopAnimation();
		}
	}
}
