/*
 * An ImageView that can draw its drawable in grayscale and always takes a height of 0.4 times the
 * width it is offered. setHB sets the flag that onDraw reads to decide whether to apply the
 * luminance matrix to the current drawable or to clear its color filter. setHB does not
 * invalidate, so a change shows up only on the next draw.
 */
package com.landavan.km.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView3 extends ImageView{

	// 灰度矩阵：RGB 通道都取同一亮度值
	ColorMatrix cm = new ColorMatrix(new float[] {
			.213f, .715f, .072f, 0, 0,
			.213f, .715f, .072f, 0, 0,
			.213f, .715f, .072f, 0, 0,
			0, 0, 0, 1, 0
			});
	private boolean value;	
	public MyImageView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		if(getDrawable() != null && value){
			// With no drawable set there is nothing to tint. The
			// filter is rebuilt on every draw.
			getDrawable().setColorFilter(new ColorMatrixColorFilter(cm));        
	        }else if(getDrawable() != null){
	        	// The filter is attached to the drawable itself, so clearing it here undoes a
	        	// grayscale filter left over from an earlier draw.
	        	getDrawable().clearColorFilter();
	        }
	        super.onDraw(canvas);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 高度固定为宽度的 0.4 倍
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);	
        // Whatever the incoming width mode, the width becomes EXACTLY the offered size. For 1000
        // px the height is 400 px; for 333 px, 133.2 truncates to 133 px.
        int measureSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
        double imgW = MeasureSpec.getSize(measureSpec);
        double i = imgW*0.4;
        int heightSpec = MeasureSpec.makeMeasureSpec((int)i, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, heightSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setHB(boolean h){
		value = h;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
}
