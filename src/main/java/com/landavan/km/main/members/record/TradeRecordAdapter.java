/*
 * Renders a member's trade history, picking one of four row layouts from each record's deal_type.
 * getItemViewType maps the deal code to a row type. getView inflates that type's layout once per
 * recycled row and caches its views in a ViewHolder tag, then fills the order number, time and
 * type-specific amounts on every bind. Rows of type 3 have a clickable detail area whose
 * DetailClickListener opens HYXQHBLQTJActivity with the record's sn.
 */
package com.landavan.km.main.members.record;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.HYJYInfo;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class TradeRecordAdapter extends BaseAdapter
{
	// 视图类型：0 转账 1 红包退款 2 受赠 3 群发红包
	private Context context;
	/**
	 * Held by reference from the constructor and only read here, so a caller that changes the list
	 * must call notifyDataSetChanged.
	 */
	private ArrayList<HYJYInfo> infos;

	public TradeRecordAdapter(Context context, ArrayList<HYJYInfo> infos, String type)
	{
		this.context = context;
		this.infos = infos;
	}

	public HYJYInfo getInfo(int position)
	{
		return infos.get(position);
	}

	@Override
	public int getCount()
	{
		return infos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getInfo(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Maps deal_type codes to row types: 3 to 0, 16 to 1, 5 to 2 and 15 to 3. For example, a
		// record with deal_type 16 gets row type 1.
		int type = getInfo(position).getDeal_type();
		if (type == 3)
			return 0;
		else if (type == 16)
			return 1;
		else if (type == 5)
			return 2;
		else if (type == 15)
			return 3;
		// Any other deal_type falls through to BaseAdapter's default of 0, so it is drawn and
		// bound with the type-0 layout.
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover the row types 0 to 3 returned above, because ListView keeps one recycle pool
		// per type.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Computed before the recycle check because ListView only hands back a convertView that
		// was inflated for the same view type, so the cached ViewHolder matches this layout.
		int type = getItemViewType(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			switch (type)
			{
				case 0://转账
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hyxq_zzjl1, null);
					viewHolder.amountView = (TextView) convertView.findViewById(R.id.tv_jyje);
					viewHolder.recipientView = (TextView) convertView.findViewById(R.id.tv_szzh);
					break;
				case 1://红包退款
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hyxq_zzjl4, null);
					viewHolder.balanceView = (TextView) convertView.findViewById(R.id.tv_zhye);
					viewHolder.refSnView = (TextView) convertView.findViewById(R.id.tv_gldh);
					viewHolder.refundView = (TextView) convertView.findViewById(R.id.tv_thje);
					break;
				case 2://受赠
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hyxq_zzjl2, null);
					viewHolder.amountView = (TextView) convertView.findViewById(R.id.tv_jyje);
					viewHolder.fromView = (TextView) convertView.findViewById(R.id.tv_lyzh);
					viewHolder.balanceView = (TextView) convertView.findViewById(R.id.tv_zhye);
					break;
				case 3://群发红包
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hyxq_zzjl3, null);
					viewHolder.packetModeView = (TextView) convertView.findViewById(R.id.tv_hbfs);
					viewHolder.packetTotalView = (TextView) convertView.findViewById(R.id.tv_hbze);
					viewHolder.balanceView = (TextView) convertView.findViewById(R.id.tv_zhye);
					viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.lin_xq);
					break;
			}

			// Looked up after the switch for every type, so each of the four layouts must contain
			// tv_ddh, tv_time and tv_lx.
			viewHolder.orderSnView = (TextView) convertView.findViewById(R.id.tv_ddh);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_lx);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		HYJYInfo info = getInfo(position);

		viewHolder.orderSnView.setText(info.getSn());
		viewHolder.timeView.setText(info.getDeal_time());

		String tip = "";

		// Only the holder fields bound for this type in the inflation switch are non-null, so each
		// case touches just those views; a view added to a case must also be bound above.
		switch (type)
		{
			case 0://转账
				viewHolder.typeView.setText(R.string.zz);
				tip = CommonUtils.formatMoney(info.getAmount()) + "元";
				viewHolder.amountView.setText(tip);

				tip = CommonUtils.formatMobile(info.getMobile());
				viewHolder.recipientView.setText(tip);
				break;
			case 1://红包退款
				viewHolder.typeView.setText("红包退款");

				tip = CommonUtils.formatMoney(info.getBalance()) + "元";
				viewHolder.balanceView.setText(tip);

				viewHolder.refundView.setText(CommonUtils.formatMoney(info.getAmount()) + "元");
				viewHolder.refSnView.setText(info.getRef_sn());
				break;
			case 2://受赠
				viewHolder.typeView.setText("受赠");

				tip = CommonUtils.formatMoney(info.getAmount()) + "元";
				viewHolder.amountView.setText(tip);

				tip = CommonUtils.formatMobile(info.getMobile());
				viewHolder.fromView.setText(tip);

				tip = CommonUtils.formatMoney(info.getBalance()) + "元";
				viewHolder.balanceView.setText(tip);
				break;
			case 3://群发红包
				viewHolder.typeView.setText("群发红包");

				tip = CommonUtils.formatMoney(info.getBalance()) + "元";
				viewHolder.balanceView.setText(tip);

				viewHolder.packetModeView.setText(info.getTotal_num() + "份");

				// The packet total is derived here by CommonUtils.multiply from total_num and the
				// amount parsed as a float, not read from a stored total.
				tip = CommonUtils.multiply(info.getTotal_num(), CommonUtils.parseFloat(info.getAmount()));
				viewHolder.packetTotalView.setText(tip + "元");

				// A new listener is set on every bind; otherwise a recycled row would keep opening
				// the previous record's sn.
				viewHolder.detailLayout.setOnClickListener(new DetailClickListener(info.getSn()));
				break;
		}

		return convertView;
	}

	/**
	 * Captures the sn at bind time and starts HYXQHBLQTJActivity with it under the extra key "SN",
	 * using the adapter's context.
	 */
	class DetailClickListener implements View.OnClickListener
	{
		String sn;

		public DetailClickListener(String sn)
		{
			this.sn = sn;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context, HYXQHBLQTJActivity.class);
			intent.putExtra("SN", sn);
			context.startActivity(intent);
		}
	}

	/**
	 * One holder shape serves all four layouts; fields that a row's type does not use stay null.
	 */
	class ViewHolder
	{
		TextView amountView;
		TextView orderSnView;
		TextView timeView;
		TextView typeView;
		TextView recipientView;
		TextView fromView;
		TextView refundView;
		TextView balanceView;
		TextView packetModeView;
		TextView packetTotalView;
		TextView refSnView;
		LinearLayout detailLayout;
	}
}
