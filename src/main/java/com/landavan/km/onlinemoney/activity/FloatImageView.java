/*
 * A View that draws one of three bitmaps centred in its bounds, chosen by state. States 0 and 1
 * disable the view and run a looping animator that flips between the first two frames. Any other
 * state enables it and shows a still frame. The animation is stopped when the view is detached or
 * set GONE, and restarted on attach if the state is still 0 or 1. With an inexact measure spec,
 * the view sizes itself to the second bitmap.
 */
package com.landavan.km.onlinemoney.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.landavan.km.R;

public class FloatImageView extends View {

    /**
     * state indexes bitmaps directly in onDraw, so it must be 0, 1 or 2. It starts at 2, the gray
     * still frame.
     */
    private int state = 2, viewWidth, viewHeight;
    private Bitmap[] bitmaps;
    private Paint paint;
    /**
     * Created lazily on the first startAnimation and reused afterwards; it only ever gets
     * cancelled, never set back to null.
     */
    ValueAnimator animator;

    public FloatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
        loadBitmaps();
    }

    private void loadBitmaps() {
        bitmaps = new Bitmap[3];
        bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_zxsy_print);
        bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_zxsy_print1);
        bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_zxsy_print_gray);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void initialize(Context context) {

    }

    private void startAnimation() {
        if (animator == null) {
            // Animates ints 0 to 2 over 800 ms, then reverses. Under linear timing, the value is 0
            // for the first half of each pass, 1 for the second half, and 2 only at the end point.
            animator = ValueAnimator.ofInt(0, bitmaps.length - 1);
            animator.setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    state = (int) animator.getAnimatedValue();
                    // Clamps the end value 2 to 1, so the gray frame at index 2 is never shown
                    // while animating.
                    if (state > 1) state = 1;
                    postInvalidate();
                }
            });
        }
        if (!animator.isRunning()) animator.start();
    }

    private void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the animation after re-attachment, because onDetachedFromWindow cancelled it.
        if ((state == 0 || state == 1) && getVisibility() != View.GONE) startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the bitmap using the size stored by onSizeChanged. For example, a 100 px wide
        // view and a 60 px wide bitmap give x = 20.
        canvas.drawBitmap(bitmaps[state],
                (viewWidth - bitmaps[state].getWidth()) / 2,
                (viewHeight - bitmaps[state].getHeight()) / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unless both dimensions are exact, size the view to the bitmap

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When either dimension is not EXACTLY, both sides take the size of bitmaps[1], and the
        // parent's size for the other dimension is ignored.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            widthSize = bitmaps[1].getWidth();
            heightSize = bitmaps[1].getHeight();
        }
        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

    }


    /**
     * States 0 and 1 disable clicks and start the flip animation; any other state re-enables the
     * view and stops it. While the animator runs, its listener overwrites state with 0 or 1.
     */
    public void setState(int state) {
        if (state == 0 || state == 1) {
            setEnabled(false);
            startAnimation();
        } else {
            setEnabled(true);
            stopAnimation();
        }
        this.state = state;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Stops the animator once hidden; INVISIBLE keeps it running.
        if (visibility == View.GONE) stopAnimation();
    }
}
