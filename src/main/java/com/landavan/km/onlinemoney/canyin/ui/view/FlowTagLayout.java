/*
 * Rebuilds all tag views from a ListAdapter each time the adapter reports a change, and lays them
 * out through the FlowLayout parent. One observer instance is registered with the current adapter,
 * and each rebuild rewires the click listeners that report the child and its position.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.landavan.km.view.FlowLayout;

/**
 * 标签流式布局：子视图由适配器给出，数据改变时重排；点击标签回调 OnItemClickListener
 */
public class FlowTagLayout extends FlowLayout {

	private ListAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadData();
		}

		@Override
		public void onInvalidated() {
			reloadData();
		}
	};

	public interface OnItemClickListener {
		void OnItemClick(FlowTagLayout parent, View view, int position);
	}

	public FlowTagLayout(Context context) {
		super(context);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * Detaches the shared observer from the previous adapter first, so only the new adapter
	 * triggers rebuilds; a null adapter just clears the children.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		reloadData();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void reloadData() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Passing null as convertView means every reload creates fresh views instead of
			// reusing old ones.
			final View child = adapter.getView(i, null, this);
			addView(child, generateDefaultLayoutParams());
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.OnItemClick(FlowTagLayout.this, child, position);
					}
				}
			});
		}
	}
}
