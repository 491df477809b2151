/*
 * Lists exchange summary rows in three layouts chosen by getItemViewType. Single-item and package
 * rows show price, exchange and sales counts. Group-buy rows hold a nested list backed by a
 * VoucherGroupAdapter. Card rows, the records without product_name, show cards in use and sold.
 * Tapping the title of a non-card row opens SPXSXQMXListActivity with the record's id and type_id
 * plus the adapter's employee id and date range, which setEmployeeId and setDateRange may change
 * after construction.
 */
package com.landavan.km.main.records.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DHQInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.records.SPXSXQMXListActivity;
import com.landavan.km.onlinemoney.adapter.VoucherGroupAdapter;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class ExchangeRecordAdapter extends BaseAdapter {

	private String employeeId = "";
	private ArrayList<DHQInfo> items;
	private Activity activity;
	private SparseArray<VoucherGroupAdapter> groupAdapters;
	private String startDate, endDate;

	public ExchangeRecordAdapter(ArrayList<DHQInfo> items, Activity activity, String startDate, String endDate) {
		this.items = items;
		this.activity = activity;
		this.startDate = startDate;
		this.endDate = endDate;
		groupAdapters = new SparseArray<VoucherGroupAdapter>();
	}

	public DHQInfo getRecord(int position) {
		return items.get(position);
	}

	/**
	 * Wraps the whole string in one foreground colour span. Appended after a plain label, it
	 * colours only the value part.
	 */
	public static SpannableString applyColor(String content) {
		SpannableString spannable = new SpannableString(content);
		int color = Color.rgb(0xfd, 0x63, 0x63);
		spannable.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public void setDateRange(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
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
		DHQInfo info = getRecord(position);
		// A null product_name marks a card row (type 2) and is checked first. Otherwise type_id 0
		// or 1 gives type 0, and any other type_id gives the group-buy type 1.
		if (info.product_name == null) {
			return 2;
		}
		return info.type_id == 0 || info.type_id == 1 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeViewHolder holder;
		int itemType = getItemViewType(position);
		if (convertView == null) {
			holder = new ExchangeViewHolder();
			// Each layout has different views, so each branch finds only its own. A recycled
			// convertView always matches its type because getViewTypeCount returns 3.
			if (itemType != 2) {
				if (itemType == 0) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_dhq_mx_dptc, null);
					holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
					holder.salesText = (TextView) convertView.findViewById(R.id.tv_sales_number);
					holder.exchangeText = (TextView) convertView.findViewById(R.id.tv_exchange_number);
				} else {
					convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_dhq_mx_tg, null);
					holder.groupList = (ListView) convertView.findViewById(R.id.listView1);
				}
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
				holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.re_title);
			} else {
				convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_spxs_nck, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				holder.useText = (TextView) convertView.findViewById(R.id.tv_useing);
				holder.salesText = (TextView) convertView.findViewById(R.id.tv_sales_number);
			}
			convertView.setTag(holder);
		} else {
			holder = (ExchangeViewHolder) convertView.getTag();
		}
		DHQInfo record = getRecord(position);
		if (itemType != 2) {
			// A new listener is set on every bind, so a recycled title opens the record it shows
			// now, not the one bound before.
			holder.titleLayout.setOnClickListener(new RecordClickListener(record.id, record.type_id));
			holder.titleText.setText(record.product_name);
			if (itemType == 0) {
				// Only type_id 0 and 1 reach this branch: 0 reads 单品 and 1 reads 套餐.
				holder.typeText.setText(record.type_id == 0 ? "单品" : "套餐");
				holder.priceText.setText("单价：");
				holder.priceText.append(applyColor("¥" + record.price));
				holder.exchangeText.setText("兑换：");
				holder.exchangeText.append(applyColor(record.use_count + ""));
				holder.exchangeText.append("份");
				holder.salesText.setText("销售：");
				holder.salesText.append(applyColor(record.sale_count + ""));
			} else {
				holder.typeText.setText("团购");
				// The first bind for a position creates the nested adapter. Later binds replace its
				// groups. Every bind attaches the position's adapter to groupList.
				VoucherGroupAdapter adapter = groupAdapters.get(position);
				if (adapter == null) {
					adapter = new VoucherGroupAdapter(activity, record.group_info, 1);
					groupAdapters.put(position, adapter);
				} else {
					adapter.setGroups(record.group_info);
				}
				holder.groupList.setAdapter(adapter);
			}
		} else {
			// Card rows title with card_name and get no click listener, since their layout has no
			// re_title.
			holder.titleText.setText(record.card_name);
			holder.useText.setText("使用中：");
			holder.useText.append(applyColor(record.use_count + ""));
			holder.useText.append("张");
			holder.salesText.setText(record.sale_count + "张");
		}
		return convertView;
	}

	class RecordClickListener implements View.OnClickListener {
		int itemId;
		int itemType;

		public RecordClickListener(int itemId, int itemType) {
			this.itemId = itemId;
			this.itemType = itemType;
		}

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			switch (id) {
			// Only titleLayout gets this listener, so re_title is the one id that reaches it.
			case R.id.re_title:
				final Bundle bundle = new Bundle();
				bundle.putInt(Key.ID, itemId);
				bundle.putInt(Key.TYPE, itemType);
				// The adapter's fields are read at click time, so values set after binding through
				// setEmployeeId or setDateRange are the ones sent.
				bundle.putString(Key.EMPLEE_ID, ExchangeRecordAdapter.this.employeeId);
				bundle.putString("sdate", ExchangeRecordAdapter.this.startDate);
				bundle.putString("edate", ExchangeRecordAdapter.this.endDate);
				CommonUtils.startActivity(ExchangeRecordAdapter.this.activity, SPXSXQMXListActivity.class, bundle);
				break;
			}
		}
	}

	class ExchangeViewHolder {
		TextView titleText;
		TextView typeText;
		ListView groupList;
		TextView priceText;
		TextView salesText;
		TextView exchangeText;
		RelativeLayout titleLayout;
		TextView useText;
	}

}
