/*
 * Lists the lines of an order in a sticky-header list. getView fills each item_transaction_content
 * row with the food name, unit price, total, standard name and material price of an OrderDetails
 * entry. The StickyHeaderAdapter methods give every row the same header. Rows whose id is 0 hide
 * their number and price columns. Row and header views are recycled through holder objects kept in
 * each view's tag.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetails;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.view.sticky.StickyHeaderAdapter;

import java.util.List;

/**
 * 流水详情
 * 
 */
public class FoodDetailAdapter extends BaseAdapter implements StickyHeaderAdapter {
	private Context context;
	private List<OrderDetails> infos;
	/**
	 * Used only for header inflation; row inflation creates its own inflater from the context.
	 */
	private LayoutInflater inflater;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 */
	public FoodDetailAdapter(Context context, List<OrderDetails> list) {
		this.context = context;
		this.infos = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public OrderDetails getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			// Row inflation passes no parent, so layout_ attributes on the layout's root are
			// ignored. The header, by contrast, is inflated against its parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_transaction_content, null);

			holdView.tv_food_name = (TextView) convertView.findViewById(R.id.tv_name);
			// The holder field tv_name is bound to the tv_number view and tv_discount to tv_sum;
			// getView writes to them under these holder names.
			holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_number);
			holdView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holdView.tv_discount = (TextView) convertView.findViewById(R.id.tv_sum);

			holdView.tv_standard = (TextView) convertView.findViewById(R.id.tv_standard);
			holdView.tv_flavour = (TextView) convertView.findViewById(R.id.tv_flavour);
			holdView.tv_flavour_price = (TextView) convertView.findViewById(R.id.tv_flavour_price);

			holdView.center_gray_line = (LinearLayout) convertView.findViewById(R.id.center_gray_line);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		OrderDetails data = getItem(position);
		if (data != null) {

			// An id of 0 marks a row without its own number and unit price. INVISIBLE keeps the
			// space so the other columns stay aligned, and both branches set visibility because
			// views are reused.
			if (data.getId() == 0) {
				holdView.tv_name.setVisibility(View.INVISIBLE);
				holdView.tv_price.setVisibility(View.INVISIBLE);
			} else {
				holdView.tv_name.setVisibility(View.VISIBLE);
				holdView.tv_price.setVisibility(View.VISIBLE);
			}

			holdView.tv_food_name.setText(data.getFoodName());
			// String.format uses the default locale, so the decimal separator follows the device
			// setting: 12.5 may show as "12.50" or "12,50".
			holdView.tv_price.setText(String.format("%.2f", data.getPrice()));
			holdView.tv_discount.setText(String.format("%.2f", data.getTotalPrice()));

			holdView.tv_standard.setText(data.getStandardName());
			holdView.tv_flavour_price.setText("" + Tool.to2(data.getMaterialPrice()));
		}
		return convertView;
	}

	class HoldView {
		TextView tv_company, tv_name, tv_price, tv_discount;
		TextView tv_food_name, tv_standard, tv_flavour, tv_flavour_price;
		 LinearLayout center_gray_line;
	}

	// implements StickyHeaderAdapter methods
	class HeaderViewHolder {
		TextView text;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			holder = new HeaderViewHolder();

			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// The header text is always cleared, so the header shows only its layout's static content.
		holder.text.setText("");
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Every position returns the same id, so all rows fall under a single header.
		return 0;
	}
}
