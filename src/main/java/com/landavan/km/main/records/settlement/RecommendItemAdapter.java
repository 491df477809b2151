/*
 * Binds KMJSXQInfo referral records to rows of list_item_recommend, showing account, merchant
 * name, date, amount and reward amount. getView follows the recycled-row pattern of
 * InvalidItemAdapter: on first use it inflates the row and caches the five TextViews in a
 * ViewHolder tag, then refills them for each position.
 */
package com.landavan.km.main.records.settlement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.KMJSXQInfo;

import java.util.ArrayList;

public class RecommendItemAdapter extends BaseAdapter{

	/**
	 * Kept by reference, and the adapter reads from it on each getCount and getView call.
	 */
	private ArrayList<KMJSXQInfo> items;

	public RecommendItemAdapter(ArrayList<KMJSXQInfo> items) {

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
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recommend, null);
			// The view ids reuse the tv_invalid names but are looked up in the recommend layout,
			// in the order account, merchant, date, amount, reward.
			holder.accountView = (TextView) convertView.findViewById(R.id.tv_invalid1);
			holder.merchantNameView = (TextView) convertView.findViewById(R.id.tv_invalid2);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_invalid3);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_invalid4);
			holder.rewardAmountView = (TextView) convertView.findViewById(R.id.tv_invalid5);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		KMJSXQInfo info = getInfo(position);
		holder.accountView.setText(info.account);
		holder.merchantNameView.setText(info.merchant_name);
		holder.dateView.setText(info.date);
		// Both amounts are printed as received with the yuan suffix, without number formatting.
		holder.amountView.setText(info.amount+"元");
		holder.rewardAmountView.setText(info.reward_amount+"元");

		return convertView;
	}

	class ViewHolder{
		TextView accountView;
		TextView merchantNameView;
		TextView dateView;
		TextView amountView;
		TextView rewardAmountView;

	}

}
