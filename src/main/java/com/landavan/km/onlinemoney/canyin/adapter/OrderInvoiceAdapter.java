/*
 * Lists invoice-request results, one row per OrderInvoice. Each row's text names the order number
 * and says whether the invoice request succeeded. Rows are recycled through a holder stored in the
 * view tag. Each row's details section is shown or hidden by that item's isDetails flag.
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
import com.landavan.km.onlinemoney.canyin.bean.OrderInvoice;

import java.text.DecimalFormat;
import java.util.List;

public class OrderInvoiceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The pattern "###0.00" gives at least one integer digit, two decimals and no grouping, so 0.5
	 * becomes "0.50" and 1234.5 becomes "1234.50".
	 */
	public static DecimalFormat decimalFormat = new DecimalFormat("###0.00");
	private List<OrderInvoice> infos;

	public OrderInvoiceAdapter(Context context, List<OrderInvoice> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public OrderInvoice getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// Only a new row is inflated and has its views looked up; a recycled row takes the holder
		// stored in its tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_invoice, null);
			holdView.tv_state = (TextView) convertView.findViewById(R.id.tv_id_invoice);

			holdView.ln_details = (LinearLayout) convertView.findViewById(R.id.ln_invoice_details);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		OrderInvoice infoBean = getItem(position);
		if (infoBean != null) {
			String state = "";
			// Status 1 reads as success; any other status, 0 included, reads as failure. The text
			// says "Order <number>: invoice application <result>, please check!".
			if (infoBean.getStatus() == 1) {
				state = "成功";
			} else {
				state = "失败";
			}
			holdView.tv_state.setText("订单" + infoBean.getOrderNo() + " 申请开票" + state + ",请查看!");
			// Visibility is set both ways on every bind, because a recycled row may still have its
			// details shown from an earlier item.
			if (infoBean.isDetails()) {

				holdView.ln_details.setVisibility(View.VISIBLE);
			} else {
				holdView.ln_details.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class HoldView {
		TextView tv_state;
		LinearLayout ln_details;
	}

}
