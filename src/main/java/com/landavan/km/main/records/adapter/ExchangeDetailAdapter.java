/*
 * Renders each DHQInfo as a full detail card: order number, cashier, user, product, quantity,
 * three money amounts, a status label, transaction time and an optional VIP card line. Views are
 * looked up once per new convertView and cached in DetailViewHolder. Every field, including the
 * VIP line's visibility, is then rewritten on each bind, so no value carries over from a recycled
 * row.
 */
package com.landavan.km.main.records.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DHQInfo;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class ExchangeDetailAdapter extends BaseAdapter {

	private ArrayList<DHQInfo> items;
	private Activity activity;

	public ExchangeDetailAdapter(ArrayList<DHQInfo> items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	public DHQInfo getRecord(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder;
		if (convertView == null) {
			holder = new DetailViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_spxs_mx_xq, null);
			holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_ddh);
			holder.cashierText = (TextView) convertView.findViewById(R.id.tv_syy);
			holder.vipCardText = (TextView) convertView.findViewById(R.id.tv_hykh);
			holder.vipLabelText = (TextView) convertView.findViewById(R.id.textViewkh);
			holder.userText = (TextView) convertView.findViewById(R.id.tv_zh);
			holder.productNameText = (TextView) convertView.findViewById(R.id.tv_spmc);
			holder.quantityText = (TextView) convertView.findViewById(R.id.tv_spsl);
			holder.unitPriceText = (TextView) convertView.findViewById(R.id.tv_spdj);
			holder.discountText = (TextView) convertView.findViewById(R.id.tv_yhje);
			holder.originalPriceText = (TextView) convertView.findViewById(R.id.tv_gmjg);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_zt);
			holder.transTimeText = (TextView) convertView.findViewById(R.id.tv_jysj);
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		DHQInfo record = getRecord(position);
		holder.orderNoText.setText(record.order_sn);
		holder.cashierText.setText(record.emp_name);
		holder.userText.setText(record.user_name);
		holder.productNameText.setText(record.exchange_content);
		holder.quantityText.setText(String.valueOf(record.product_number));
		// Each amount goes through CommonUtils.formatMoney and gets the 元 suffix. old_price fills
		// the unit-price view, discount_price the discount view and price the originalPriceText
		// view.
		holder.unitPriceText.setText(CommonUtils.formatMoney(record.old_price) + "元");
		holder.discountText.setText(CommonUtils.formatMoney(record.discount_price) + "元");
		holder.originalPriceText.setText(CommonUtils.formatMoney(record.price) + "元");
		holder.transTimeText.setText(record.trans_time);
		// Status codes 0, 1, 3 and 4 have their own labels. Code 2 and any unlisted value fall
		// through to 已兑换.
		switch (record.status_code) {
		case 0:
			holder.statusText.setText("无效");
			break;
		case 1:
			holder.statusText.setText("未兑换");
			break;
		case 3:
			holder.statusText.setText("待发货");
			break;
		case 4:
			holder.statusText.setText("已发货");
			break;
		case 2:
		default:
			holder.statusText.setText("已兑换");
			break;
		}
		// Both branches set visibility explicitly because a recycled row may still show the
		// previous record's state. A null or empty vip_card hides both the value and its label.
		if (TextUtils.isEmpty(record.vip_card)) {
			holder.vipCardText.setVisibility(View.GONE);
			holder.vipLabelText.setVisibility(View.GONE);
		} else {
			holder.vipCardText.setVisibility(View.VISIBLE);
			holder.vipLabelText.setVisibility(View.VISIBLE);
			holder.vipCardText.setText(record.vip_card);
		}
		return convertView;
	}

	/**
	 * Holds the twelve views of list_item_spxs_mx_xq. vipLabelText is only shown or hidden, never
	 * given text.
	 */
	class DetailViewHolder {
		TextView orderNoText, cashierText, vipCardText, userText, productNameText, quantityText,
				unitPriceText, discountText, originalPriceText, statusText, transTimeText, vipLabelText;
	}

}
