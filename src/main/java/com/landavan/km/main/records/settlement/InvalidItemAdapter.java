/*
 * Binds a list of KMJSXQInfo settlement records to rows of list_item_invalid, six text fields per
 * row. getView reuses recycled rows through a ViewHolder kept in the row's tag, then fills every
 * field from the item at that position. Amounts get a yuan suffix, and the rate is turned into a
 * percentage with two decimals.
 */
package com.landavan.km.main.records.settlement;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.KMJSXQInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class InvalidItemAdapter  extends BaseAdapter{

	/**
	 * Held by reference and not copied, so changes the caller makes to the list show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<KMJSXQInfo> items;

	public InvalidItemAdapter(ArrayList<KMJSXQInfo> items) {

		this.items = items;
	}
	public KMJSXQInfo getInfo(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return getInfo(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so one is inflated, its six views
		// are looked up once and stored in the tag so later calls skip findViewById.
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_invalid, null);
			holder.snView = (TextView) convertView.findViewById(R.id.tv_invalid1);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_invalid2);
			holder.deductAmountView = (TextView) convertView.findViewById(R.id.tv_invalid3);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_invalid4);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_invalid5);
			holder.rateView = (TextView) convertView.findViewById(R.id.tv_invalid6);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		KMJSXQInfo info = getInfo(position);
		holder.snView.setText(info.sn);
		holder.dateView.setText(info.date);
		holder.deductAmountView.setText(info.deduct_amount +"元");
		holder.descView.setText(info.desc);
		holder.amountView.setText(info.amount+"元");
		// A rate of "-1" and a null or empty rate both show placeholder text instead of a number.
		if("-1".equals(info.rate)||TextUtils.isEmpty(info.rate)){
			holder.rateView.setText("暂无数据");
		}else{

			// rate is stored in tenths of a percent
			BigDecimal b1 = new BigDecimal(info.rate);
			BigDecimal b2 = BigDecimal.valueOf(10);
			// Example: rate "125" gives 125 / 10 = 12.5, scaled to "12.50" and shown as 12.50%.
			// Division by 10 always terminates, so divide needs no rounding mode, but a
			// non-numeric rate makes new BigDecimal throw NumberFormatException.
			String amount = b1.divide(b2).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			holder.rateView.setText(amount+"%");
		}

		return convertView;
	}

	class ViewHolder{
		TextView amountView;
		TextView snView;
		TextView dateView;
		TextView descView;
		TextView rateView;
		TextView deductAmountView;
	}

}
