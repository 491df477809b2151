/*
 * Shows a drop-down popup that lists the items of a SpinerAdapter and reports which position was
 * tapped. The constructor inflates the list layout and registers the popup for item clicks.
 * setAdapter supplies the rows and setItemSelectListener supplies the receiver. A tap closes the
 * popup before the listener hears of it.
 */
package com.landavan.km.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.SpinerAdapter;

/**
 * 弹出下拉选项窗口
 *
 */

public class SpinerPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private ListView listView;
    private SpinerAdapter adapter;
	private SpinerAdapter.IOnItemSelectListener itemSelectListener;


    private Context context;

	public SpinerPopupWindow(Context context) {
		super(context);
		this.context = context;
        initPopup();
	}

	private void initPopup() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes input while it is shown.
		setFocusable(true);
		// A fully transparent drawable gives the popup a background without covering the list
		// layout's own look.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}

	public void setItemSelectListener(SpinerAdapter.IOnItemSelectListener listener) {
		this.itemSelectListener = listener;
	}

	public void setAdapter(SpinerAdapter adapter) {
		this.adapter = adapter;
		// The list stays empty until an adapter is set.
		listView.setAdapter(this.adapter);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // The popup is dismissed first, and the listener then receives only the position, not the
        // row view or item.
        dismiss();
		if (itemSelectListener != null) {
			itemSelectListener.onItemClick(position);
		}
	}


}
