/*
 * Wraps one row view and caches child lookups by id, so repeated getView calls for the same id do
 * only one findViewById.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * NestFullListView 一行的视图持有者：按 id 查找并缓存子视图
 */
public class NestFullViewHolder {

	private final SparseArray<View> views = new SparseArray<>();
	private final View convertView;
	private final Context context;

	public NestFullViewHolder(Context context, View convertView) {
		this.context = context;
		this.convertView = convertView;
	}

	public Context getContext() {
		return context;
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The unchecked cast fails only at the caller's assignment if the view has another type;
		// setText returns this so that calls can be chained.
		return (T) view;
	}

	public NestFullViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
}
