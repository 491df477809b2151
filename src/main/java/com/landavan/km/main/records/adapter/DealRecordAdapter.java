/*
 * Binds JYMXList records to two row layouts. A record with deal_type 1000 becomes a date header,
 * and every other record becomes a detail row with time, account, amount and description.
 * getItemViewType decides the layout and is reused by isEnabled and getView. As a result, header
 * rows can't be selected, and a recycled view is only handed back for a row of the same type.
 */
package com.landavan.km.main.records.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.JYMXList;

import java.util.ArrayList;

public class DealRecordAdapter extends BaseAdapter {

	private ArrayList<JYMXList> items;
	private Context context;

	public DealRecordAdapter(ArrayList<JYMXList> items, Context context) {
		this.items = items;
		this.context = context;
	}

	public JYMXList getRecord(int position) {
		return items.get(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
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
	public int getItemViewType(int position) {
		JYMXList record = getRecord(position);
		// Type 0 is the header and 1 the detail row, matching the count of 2 from
		// getViewTypeCount.
		return record.deal_type == 1000 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealViewHolder holder;

		int itemType = getItemViewType(position);
		if (convertView == null) {
			holder = new DealViewHolder();
			if (itemType == 0) {
				// The holder fills only the fields that exist in the inflated layout. This holds
				// because the list only recycles a convertView into a row of the same type.
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zxsy_record_top, null);
				holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zxsy_record, null);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.accountText = (TextView) convertView.findViewById(R.id.tv_hyzh);
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
			}
			convertView.setTag(holder);
		} else {
			holder = (DealViewHolder) convertView.getTag();
		}

		JYMXList record = getRecord(position);
		if (getItemViewType(position) == 0) {
			holder.dateText.setText(record.deal_time);
		} else {
			// Takes characters 10 to 15 of deal_time. For a yyyy-MM-dd HH:mm:ss string that is the
			// separating space plus HH:mm. A string shorter than 16 characters throws.
			holder.timeText.setText(record.deal_time.substring(10, 16));
			holder.accountText.setText(record.account);
			// Deal types 19 and 7 show content with a leading minus sign, and all other types show
			// it unchanged.
			if (record.deal_type == 19 || record.deal_type == 7) {
				holder.amountText.setText("-" + record.content);
			} else {
				holder.amountText.setText(record.content);
			}
			holder.typeText.setText(record.deal_desc);
		}
		return convertView;
	}

	class DealViewHolder {
		TextView timeText;
		TextView dateText;
		TextView amountText;
		TextView accountText;
		TextView typeText;
	}

}
