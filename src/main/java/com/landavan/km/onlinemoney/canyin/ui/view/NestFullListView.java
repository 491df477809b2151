/*
 * Vertical LinearLayout that inflates one row per adapter data item, binds it through the adapter,
 * and rebuilds every row on each updateUI. setAdapter triggers the first build; later data changes
 * need an explicit updateUI call.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.landavan.km.onlinemoney.canyin.adapter.NestFullListViewAdapter;

/**
 * 嵌在滚动视图中的列表：一次排出全部行（竖直 LinearLayout），不回收
 */
public class NestFullListView extends LinearLayout {

	private NestFullListViewAdapter adapter;

	public NestFullListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public NestFullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(NestFullListViewAdapter adapter) {
		this.adapter = adapter;
		updateUI();
	}

	public NestFullListViewAdapter getAdapter() {
		return adapter;
	}

	/** 按适配器数据重新排出所有行 */
	public void updateUI() {
		removeAllViews();
		if (adapter == null || adapter.getDatas() == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getDatas().size(); i++) {
			// Inflating with attachToRoot false applies this parent's layout params without adding
			// the view; addView comes after binding, so each row is bound before it enters the
			// layout.
			View itemView = inflater.inflate(adapter.getItemLayoutId(), this, false);
			adapter.onBind(i, new NestFullViewHolder(getContext(), itemView));
			addView(itemView);
		}
	}
}
