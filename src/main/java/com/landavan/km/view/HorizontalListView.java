/*
 * A HorizontalScrollView that adds only its two constructors; it scrolls its child sideways and
 * keeps no list or adapter of its own.
 */
package com.landavan.km.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的列表容器
 */
public class HorizontalListView extends HorizontalScrollView {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
