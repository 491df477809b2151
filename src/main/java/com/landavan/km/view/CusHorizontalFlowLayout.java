/*
 * Subclasses FlowLayout, adding nothing but its two constructors, so it lays out children exactly
 * as FlowLayout does.
 */
package com.landavan.km.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向流式布局（按行排列、放不下换行），即 FlowLayout
 */
public class CusHorizontalFlowLayout extends FlowLayout {

	public CusHorizontalFlowLayout(Context context) {
		super(context);
	}

	public CusHorizontalFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
