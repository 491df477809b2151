/*
 * Shows invoice records as rows. Each InvoiceRecordBean supplies a yuan-prefixed amount, its
 * creation time, a success or failure label and its author. Failed records also reveal a panel
 * with the failure reason. The status flag drives both the label and the panel's visibility, and
 * rows are recycled through a HoldView stored in the view tag.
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
import com.landavan.km.onlinemoney.canyin.bean.InvoiceBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 发票详情
 * 
 */
public class InvoiceDetailAdapter extends BaseAdapter {
	private Context context;
	private List<InvoiceBean.InvoiceRecordBean> infos;
	/**
	 * Shared by every instance as a public static. The pattern drops grouping, keeps at least one
	 * integer digit and exactly two decimals: 1234.5 gives "1234.50" and 0.456 gives "0.46".
	 */
	public static DecimalFormat decimalFormat = new DecimalFormat("###0.00");

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 */
	public InvoiceDetailAdapter(Context context, List<InvoiceBean.InvoiceRecordBean> list) {
		this.context = context;
		this.infos = list;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public InvoiceBean.InvoiceRecordBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_details, null);

			holdView.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holdView.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holdView.tv_kpr = (TextView) convertView.findViewById(R.id.tv_kpr);
			holdView.tv_msg = (TextView) convertView.findViewById(R.id.tv_errmsg);
			holdView.tv_err = (TextView) convertView.findViewById(R.id.tv_err);
			holdView.ln_invoice_failure = (LinearLayout) convertView.findViewById(R.id.ln_invoice_failure);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		InvoiceBean.InvoiceRecordBean data = getItem(position);
		if (data != null) {
			holdView.tv_amount.setText("¥" + decimalFormat.format(data.getAmount()));
			holdView.tv_time.setText(data.getCreateTime());
			holdView.tv_state.setText(data.isStatus() ? "成功" : "失败");
			holdView.tv_kpr.setText(data.getAuthor());
			// Both branches set the panel's visibility, so a row reused from a failed record does
			// not keep its panel open for a successful one. The reason text is written only when
			// the panel is shown.
			if (data.isStatus()) {
				holdView.ln_invoice_failure.setVisibility(View.GONE);
			} else {
				holdView.ln_invoice_failure.setVisibility(View.VISIBLE);
				holdView.tv_msg.setText(data.getFailureReason());
			}
		}
		return convertView;
	}

	class HoldView {
		TextView tv_state, tv_amount, tv_time, tv_kpr, tv_msg, tv_err;
		LinearLayout ln_invoice_failure;
	}
}
