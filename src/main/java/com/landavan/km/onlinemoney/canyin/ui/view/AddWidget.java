/*
 * Quantity stepper bound to one AddOrderFood: each button changes that item's num directly,
 * refreshes the display, then notifies the listener. setData must be called to bind an item; until
 * then, or with null, clicks do nothing and the count shows 0.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;

/**
 * 购物车条目的加减控件：“-” 数量 “+”。
 * 点“+”数量加一并回调 onAddClick，点“-”数量减一并回调 onSubClick；数量为 0 时只显示“+”。
 */
public class AddWidget extends LinearLayout {

	public interface OnAddClick {
		void onAddClick(View view, AddOrderFood addOrderFood);

		void onSubClick(AddOrderFood addOrderFood);
	}

	private TextView tvSub;
	private TextView tvCount;
	private TextView tvAdd;
	private OnAddClick onAddClick;
	private AddOrderFood addOrderFood;

	public AddWidget(Context context) {
		this(context, null);
	}

	public AddWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tvSub = newButton(context, "-");
		tvCount = newButton(context, "0");
		tvAdd = newButton(context, "+");
		tvSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning at 0 keeps the count from going negative: num 1 becomes 0, and further
				// taps are ignored.
				if (addOrderFood == null || addOrderFood.getNum() <= 0) return;
				addOrderFood.setNum(addOrderFood.getNum() - 1);
				// update runs before the callback, so the listener sees the widget already showing
				// the new num.
				update();
				if (onAddClick != null) onAddClick.onSubClick(addOrderFood);
			}
		});
		tvAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addOrderFood == null) return;
				addOrderFood.setNum(addOrderFood.getNum() + 1);
				update();
				// Unlike onSubClick, this callback also receives the tapped view.
				if (onAddClick != null) onAddClick.onAddClick(v, addOrderFood);
			}
		});
	}

	private TextView newButton(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// Sets a minimum width of 32 dp in pixels, e.g. 64 px at density 2.0; children are added
		// in creation order, giving "-", count, "+".
		tv.setMinWidth((int) (32 * context.getResources().getDisplayMetrics().density));
		addView(tv);
		return tv;
	}

	public void setData(OnAddClick onAddClick, AddOrderFood addOrderFood) {
		this.onAddClick = onAddClick;
		this.addOrderFood = addOrderFood;
		update();
	}

	private void update() {
		int count = addOrderFood == null ? 0 : addOrderFood.getNum();
		tvCount.setText(String.valueOf(count));
		tvSub.setVisibility(count > 0 ? VISIBLE : GONE);
		tvCount.setVisibility(count > 0 ? VISIBLE : GONE);
	}
}
