/*
 * Sizes a RecyclerView to fit its rows, up to a cap. onMeasure measures the first attached child
 * and assumes every adapter item has that same height. It multiplies by the item count, adds
 * padding and limits the total to max_height in pixels. Before any child exists, it falls back to
 * normal RecyclerView measuring.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.landavan.km.onlinemoney.canyin.util.ViewUtils;

public class MaxHeightRecyclerView extends RecyclerView {

	/**
	 * Value in dp; both constructors convert it to pixels.
	 */
	private int max_height = 400;

	public MaxHeightRecyclerView(Context context) {
		super(context);
		max_height = ViewUtils.dip2px(context, max_height);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		max_height = ViewUtils.dip2px(context, max_height);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (getChildCount() > 0) {
			// Height is the first child's height times the item count, capped at max_height
			View child = getChildAt(0);
			RecyclerView.LayoutParams m = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The child is measured with an UNSPECIFIED height so it reports its natural height,
			// not one bounded by this view. Example: a 48px child with no margins, 10 items and
			// 8px top and bottom padding give 496; with a 400px cap, 400 is used.
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int vh = m.topMargin + m.bottomMargin + child.getMeasuredHeight();
			vh = getAdapter().getItemCount() * vh + getPaddingTop() + getPaddingBottom();
			vh = Math.min(vh, max_height);
			setMeasuredDimension(widthSpec, vh);
		} else {
			super.onMeasure(widthSpec, heightSpec);
		}
	}
}
