/*
 * Lists daily settlement summaries from KMJSList. Each has a date, a total and up to five
 * breakdown rows: withdrawals, online settlement, service fee, routing and refunded service fee.
 * getView fills every text and shows each breakdown row only when its parsed value is positive. It
 * hides the total block when nothing worth showing remains, and gives all five rows one
 * SummaryRouteClickListener carrying the summary's date. The listener switches on the tapped row's
 * id to start the matching record screen. It passes the date under Key.DATE and, for the two
 * routing rows, a type under Key.TYPE.
 */
package com.landavan.km.main.records.settlement;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.KMJSList;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class SettlementSummaryAdapter extends BaseAdapter {

    /**
     * Inflates rows and is the Activity from which the record screens are launched.
     */
    private Activity activity;
    private ArrayList<KMJSList> summaries;

    public SettlementSummaryAdapter(Activity activity, ArrayList<KMJSList> summaries) {
        this.activity = activity;
        this.summaries = summaries;
    }

    public KMJSList getInfo(int position) {
        return summaries.get(position);
    }

    @Override
    public int getCount() {
        return summaries.size();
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
        SummaryHolder holder;

        if (convertView == null) {
            holder = new SummaryHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_kmjs_bb, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.totalText = (TextView) convertView.findViewById(R.id.tv_total_amount);
            holder.withdrawalsText = (TextView) convertView.findViewById(R.id.tv_withdrawals_amount);
            holder.settlementText = (TextView) convertView.findViewById(R.id.tv_settlement_amount);
            holder.fzText = (TextView) convertView.findViewById(R.id.tv_fz);
            holder.thText = (TextView) convertView.findViewById(R.id.tv_th);
            holder.withdrawalsLayout = (RelativeLayout) convertView.findViewById(R.id.re_withdrawals);
            holder.settlementLayout = (RelativeLayout) convertView.findViewById(R.id.re_settlement);
            holder.fzLayout = (RelativeLayout) convertView.findViewById(R.id.rl_fz);
            holder.thLayout = (RelativeLayout) convertView.findViewById(R.id.rl_th);
            holder.fwfLayout = (RelativeLayout) convertView.findViewById(R.id.rl_fwf);
            holder.fwfText = (TextView) convertView.findViewById(R.id.tv_fwf);
            holder.totalLayout = (LinearLayout) convertView.findViewById(R.id.ll_total);
            convertView.setTag(holder);
        } else {
            holder = (SummaryHolder) convertView.getTag();
        }

        KMJSList summary = getInfo(position);

        holder.dateText.setText(summary.date);
        // The total gets a leading currency sign, while the breakdown amounts end in the yuan
        // suffix.
        holder.totalText.setText("¥ " + summary.amount);
        holder.withdrawalsText.setText(summary.apply_amount + "元");
        holder.settlementText.setText(summary.online_deal_amount + "元");
        holder.fwfText.setText(summary.mall_settle_amount + "元");
        holder.fzText.setText(summary.allocation_amount + "元");
        holder.thText.setText(summary.refund_service_fee + "元");

        // Each row's visibility is set on every bind, in both directions, so a recycled row never
        // keeps the state from an earlier date. A parsed value of zero or below hides the row.
        holder.withdrawalsLayout.setVisibility(CommonUtils.parseFloat(summary.apply_amount) > 0 ? View.VISIBLE : View.GONE);
        holder.settlementLayout.setVisibility(CommonUtils.parseFloat(summary.online_deal_amount) > 0 ? View.VISIBLE : View.GONE);
        // The service-fee row's visibility depends on has_mall_settle, while mall_settle_amount
        // only supplies its text.
        holder.fwfLayout.setVisibility(CommonUtils.parseFloat(summary.has_mall_settle) > 0 ? View.VISIBLE : View.GONE);
        holder.fzLayout.setVisibility(CommonUtils.parseFloat(summary.allocation_amount) > 0 ? View.VISIBLE : View.GONE);
        holder.thLayout.setVisibility(CommonUtils.parseFloat(summary.refund_service_fee) > 0 ? View.VISIBLE : View.GONE);

        // Only the withdrawals, settlement and service-fee rows and the total amount decide this;
        // the routing and refund rows are ignored. Example: with apply_amount "0",
        // online_deal_amount "0", has_mall_settle "0" and amount "0", the block hides even when
        // allocation_amount is "8". This check reads the visibilities set just above, so it must
        // stay after them.
        if (holder.withdrawalsLayout.getVisibility() == View.GONE && holder.settlementLayout.getVisibility() == View.GONE && holder.fwfLayout.getVisibility() == View.GONE && CommonUtils.parseFloat(summary.amount) == 0) {
            holder.totalLayout.setVisibility(View.GONE);
        } else {
            holder.totalLayout.setVisibility(View.VISIBLE);
        }

        // One listener serves all five rows of this summary, because onClick tells them apart by
        // view id. Creating it on each bind ties it to the date now shown.
        SummaryRouteClickListener listener = new SummaryRouteClickListener(summary.date);
        holder.withdrawalsLayout.setOnClickListener(listener);
        holder.settlementLayout.setOnClickListener(listener);
        holder.fwfLayout.setOnClickListener(listener);
        holder.fzLayout.setOnClickListener(listener);
        holder.thLayout.setOnClickListener(listener);

        return convertView;
    }

    class SummaryRouteClickListener implements View.OnClickListener {

        String date;

        public SummaryRouteClickListener(String date) {
            this.date = date;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle;

            // The withdrawals, settlement and service-fee taps pass only the date. Both routing
            // taps open RoutingActivity and are told apart by Key.TYPE: 2 for routing and 3 for
            // refunded service fee.
            switch (v.getId()) {
                case R.id.re_withdrawals:
                    bundle = new Bundle();
                    bundle.putString(Key.DATE, date);
                    CommonUtils.startActivity(activity, WithdrawalsRecordActivity.class, bundle);
                    break;
                case R.id.re_settlement:
                    bundle = new Bundle();
                    bundle.putString(Key.DATE, date);
                    CommonUtils.startActivity(activity, JLJJSMXActivity.class, bundle);
                    break;
                case R.id.rl_fwf:
                    bundle = new Bundle();
                    bundle.putString(Key.DATE, date);
                    CommonUtils.startActivity(activity, CoverChargeActivity.class, bundle);
                    break;
                case R.id.rl_fz:
                    bundle = new Bundle();
                    bundle.putInt(Key.TYPE, 2);
                    bundle.putString(Key.DATE, date);
                    CommonUtils.startActivity(activity, RoutingActivity.class, bundle);
                    break;
                case R.id.rl_th:
                    bundle = new Bundle();
                    bundle.putInt(Key.TYPE, 3);
                    bundle.putString(Key.DATE, date);
                    CommonUtils.startActivity(activity, RoutingActivity.class, bundle);
                    break;
            }
        }
    }

    /**
     * Cached lookups for one summary row, stored in the row's tag so that recycled rows skip
     * findViewById.
     */
    class SummaryHolder {

        TextView dateText;
        TextView totalText;

        TextView withdrawalsText;
        TextView settlementText;

        RelativeLayout withdrawalsLayout;
        RelativeLayout settlementLayout;
        RelativeLayout fwfLayout;
        RelativeLayout fzLayout;
        RelativeLayout thLayout;

        TextView fwfText;
        TextView fzText;
        TextView thText;

        LinearLayout totalLayout;
    }
}
