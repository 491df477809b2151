/*
 * Overrides only measurement, replacing the height constraint before GridView measures.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表条目里的 GridView（口味选项）：按全部内容测量高度，不自己滚动
 */
public class GridViewForItem extends GridView {

	public GridViewForItem(Context context) {
		super(context);
	}

	public GridViewForItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's 30-bit size field;
		// with AT_MOST, GridView sizes itself to hold all rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
