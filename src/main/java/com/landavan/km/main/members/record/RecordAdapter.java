/*
 * Binds HYJYInfo records to list rows in one of five layouts, chosen from the record kind given to
 * the constructor and, for recharge records, from each record's deal_type. getItemViewType maps
 * each position to a view type from 0 to 4. getView uses that type to inflate the layout, cache a
 * matching RecordHolder and fill its fields. The list is the caller's own ArrayList, read in
 * place, so the caller changes it and then calls notifyDataSetChanged. Refund rows attach an
 * SnClickListener that opens another screen with the row's sn.
 */
package com.landavan.km.main.members.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.HYJYInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.records.JYZEZKQTJActivity;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so rows show whatever the owning activity has put in the list.
	 */
	private ArrayList<HYJYInfo> dataList;
	/**
	 * The record kind is fixed for the adapter's life and decides the view types, not the row
	 * data.
	 */
	private int type;
	/**
	 * Shown unchanged in every row's member field.
	 */
	private String mobile;

	public RecordAdapter(Context context, ArrayList<HYJYInfo> dataList, int type, String mobile) {
		this.context = context;
		this.dataList = dataList;
		this.type = type;
		this.mobile = mobile;
	}

	public HYJYInfo getRecordAt(int position) {
		return dataList.get(position);
	}


	@Override
	public int getCount() {
		return dataList.size();
	}


	@Override
	public Object getItem(int position) {
		return getRecordAt(position);
	}


	@Override
	public long getItemId(int id) {
		// Every row reports id 0.
		return 0;
	}


	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 to 4, so that ListView keeps a
		// separate recycle pool per layout and does not hand a row of one layout to another.
		return 5;
	}


	@Override
	public int getItemViewType(int position) {
		//充值添加一种余额合并的类型
		if (type == 1) {
			// Within recharge records, a deal_type of 18 gives view type 1 with its own layout;
			// any other value gives 0.
			if (getRecordAt(position).getDeal_type() == 18)
				return 1;
			else
				return 0;
		}
		if (type == 2)
			return 2;
		if (type == 4)
			return 3;
		if (type == 5)
			return 4;

		// Kind 3, and any kind not listed, falls through to BaseAdapter's default of 0, so those
		// rows use the recharge layout.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder;
		int itemType = getItemViewType(position);

		if (convertView == null) {
			holder = new RecordHolder();
			// Each case looks up only the views its own layout holds; the holder's fields for the
			// other layouts stay null.
			switch (itemType) {
				case 0:
				case 1:
					if (itemType == 1)
						convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hyjl_yehb, null);
					else
						convertView = LayoutInflater.from(context).inflate(R.layout.list_item_jrmx_cz, null);
					holder.amountView = (TextView) convertView.findViewById(R.id.tv_jyje);
					holder.giftView = (TextView) convertView.findViewById(R.id.tv_jlje);
					holder.balanceView = (TextView) convertView.findViewById(R.id.tv_zhye);
					break;
				case 2:
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_jrmx_xf, null);
					holder.amountView = (TextView) convertView.findViewById(R.id.tv_jyje);
					holder.memberDiscountView = (TextView) convertView.findViewById(R.id.tv_hyzk);
					holder.couponView = (TextView) convertView.findViewById(R.id.tv_yhq);
					holder.onlinePayView = (TextView) convertView.findViewById(R.id.tv_zfje);
					holder.offlinePayView = (TextView) convertView.findViewById(R.id.tv_yezf);
					holder.balanceView = (TextView) convertView.findViewById(R.id.tv_zhye);
					holder.payTypeView = (TextView) convertView.findViewById(R.id.tv_zf_type);
					holder.extraView = (TextView) convertView.findViewById(R.id.textView10);
					break;
				case 3:
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_jrmx_tk, null);
					holder.refundBalanceView = (TextView) convertView.findViewById(R.id.tv_yetk);
					holder.cancelRewardView = (TextView) convertView.findViewById(R.id.tv_tkqxjl);
					holder.cancelZzView = (TextView) convertView.findViewById(R.id.tv_tkqxzz);
					holder.invalidRedPackView = (TextView) convertView.findViewById(R.id.tv_tkqxdjq);
					holder.invalidCouponView = (TextView) convertView.findViewById(R.id.tv_tkqxzkq);
					holder.invalidVoucherView = (TextView) convertView.findViewById(R.id.tv_tkqxdhq);
					holder.cancelPointView = (TextView) convertView.findViewById(R.id.tv_tkqxjf);
					holder.cancelLayout = (RelativeLayout) convertView.findViewById(R.id.re_tkqxzkq);
					break;
				case 4:
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_jrmx_jfdh, null);
					holder.pointView = (TextView) convertView.findViewById(R.id.tv_dhjf);
					holder.remainPointView = (TextView) convertView.findViewById(R.id.tv_syjf);
					holder.nameLabelView = (TextView) convertView.findViewById(R.id.textView6);
					holder.descLabelView = (TextView) convertView.findViewById(R.id.textView7);
					break;
			}
			// These five lookups run for every layout; of them, only remarkView is checked for
			// null before use.
			holder.snView = (TextView) convertView.findViewById(R.id.tv_ddh);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.remarkView = (TextView) convertView.findViewById(R.id.tv_syy);
			holder.memberView = (TextView) convertView.findViewById(R.id.tv_hy);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_lx);
			// Cached in the tag so a recycled row skips inflation and findViewById; recycled rows
			// come from the same view type, so the cached fields match the layout.
			convertView.setTag(holder);
		} else
			holder = (RecordHolder) convertView.getTag();

		HYJYInfo info = getRecordAt(position);
		holder.snView.setText(info.getSn());
		holder.timeView.setText(info.getDeal_time());
		holder.memberView.setText(mobile);

		if (holder.remarkView != null)
			holder.remarkView.setText(info.getEmp());

		// Every case sets each value it shows on every bind, because a recycled row still holds
		// the previous record's text.
		switch (itemType) {
			case 0://充值
				if (info.getPay_type() == 1)
					holder.typeView.setText(R.string.zxcz);
				else
					holder.typeView.setText(R.string.xjcz);
				// Money fields go through CommonUtils.formatMoney, with the yuan suffix appended
				// here.
				holder.amountView.setText(CommonUtils.formatMoney(info.getAmount()) + "元");
				holder.giftView.setText(CommonUtils.formatMoney(info.getReward()) + "元");
				holder.balanceView.setText(CommonUtils.formatMoney(info.getBalance()) + "元");
				break;
			case 1://余额合并
				holder.typeView.setText("余额合并");
				holder.amountView.setText(CommonUtils.formatMoney(info.getAmount()) + "元");
				holder.balanceView.setText(CommonUtils.formatMoney(info.getBalance()) + "元");
				break;
			case 2://消费
				if (info.getDeal_type() == 17)
					holder.typeView.setText("消费(年次卡开卡)");
				else
					holder.typeView.setText(R.string.xf);
				holder.amountView.setText(CommonUtils.formatMoney(info.getAmount()) + "元");
				holder.memberDiscountView.setText(info.getMember_discount_desc());
				holder.couponView.setText(info.getCoupon_discount_desc());
				holder.offlinePayView.setText(CommonUtils.formatMoney(info.getOffline_pay_amount()) + "元");
				holder.onlinePayView.setText(CommonUtils.formatMoney(info.getOnline_pay_amount()) + "元");
				holder.balanceView.setText(CommonUtils.formatMoney(info.getBalance()) + "元");
				// Visibility is reset before the deal_type 17 check, so a recycled row that was
				// hidden for a 17 record shows again for the next record.
				holder.balanceView.setVisibility(View.VISIBLE);
				holder.extraView.setVisibility(View.VISIBLE);
				if (info.getDeal_type() == 17) {
					holder.balanceView.setVisibility(View.GONE);
					holder.extraView.setVisibility(View.GONE);
				}
				break;
			case 3://退款
				holder.typeView.setText(R.string.tk);
				holder.refundBalanceView.setText(CommonUtils.formatMoney(info.getAmount()) + "元");
				holder.cancelRewardView.setText(CommonUtils.formatMoney(info.getCancel_reward()) + "元");
				holder.cancelZzView.setText(CommonUtils.formatMoney(info.getCancel_zz()) + "元");
				holder.invalidRedPackView.setText(CommonUtils.formatMoney(info.getInvalid_red_pack()) + "元");
				holder.invalidCouponView.setText(info.getInvalid_coupon_discount() + "张");
				holder.invalidVoucherView.setText(info.getInvalid_voucher() + "张");
				holder.cancelPointView.setText(info.getCancel_point() + "分");
				// A new listener on every bind replaces the one from the recycled row, so the
				// click carries this row's sn.
				holder.cancelLayout.setOnClickListener(new SnClickListener(info.getSn()));
				break;
			case 4://兑换
				// deal_type 10 shows points in both value fields; any other value reuses the same
				// two views for a price and a product name, with the labels swapped to match.
				if (info.getDeal_type() == 10) {
					holder.typeView.setText(R.string.jfdh);
					holder.nameLabelView.setText(R.string.dhjf);
					holder.descLabelView.setText(R.string.syjf);
					holder.pointView.setText(info.getPoint() + "分");
					holder.remainPointView.setText(info.getRemain_point() + "分");
				} else {
					holder.typeView.setText("示例平台兑换券兑换");
					holder.nameLabelView.setText(R.string.gmje);
					holder.descLabelView.setText(R.string.dhnr);
					holder.pointView.setText(CommonUtils.formatMoney(info.getPrice()) + "元");
					holder.remainPointView.setText(info.getProduct_name());
				}
				break;
		}

		return convertView;
	}

	/**
	 * One holder class serves all layouts; each row fills only the groups its view type uses.
	 */
	class RecordHolder {
		TextView snView, timeView, remarkView, memberView, typeView;

		TextView amountView, giftView, balanceView;

		TextView memberDiscountView, couponView, onlinePayView, offlinePayView, payTypeView;

		TextView pointView, remainPointView, nameLabelView, descLabelView;

		TextView refundBalanceView, cancelRewardView, cancelZzView, invalidRedPackView, invalidCouponView, invalidVoucherView, cancelPointView;
		RelativeLayout cancelLayout;

		TextView extraView;
	}

	class SnClickListener implements View.OnClickListener {
		String sn;

		public SnClickListener(String sn) {
			this.sn = sn;
		}

		@Override
		public void onClick(View v) {
			// Sends TYPE 4 and the sn under the key "SN" to JYZEZKQTJActivity; context must be
			// able to start activities, as the activity passed in by HYCXZTDJLActivity can.
			Intent intent = new Intent(context, JYZEZKQTJActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(Key.TYPE, 4);
			bundle.putString("SN", sn);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
