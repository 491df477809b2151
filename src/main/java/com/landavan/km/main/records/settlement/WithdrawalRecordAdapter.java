/*
 * Binds a list of KMJSList withdrawal records to rows of item_withdrawals_record. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag. It fills in the date and three money
 * amounts as plain text, and passes the numeric status code to applyStatus, which picks the row's
 * label and text color.
 */
package com.landavan.km.main.records.settlement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.KMJSList;

import java.util.ArrayList;

public class WithdrawalRecordAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes the caller makes appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<KMJSList> items;

    public WithdrawalRecordAdapter(ArrayList<KMJSList> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public KMJSList getRecord(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // A row is inflated only when no recycled view is offered. Inflating with attachToRoot
        // false lets the list attach the row itself, and the holder caches the five TextViews so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawals_record, parent, false);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.typeView = (TextView) view.findViewById(R.id.tv_type);
            holder.amountView = (TextView) view.findViewById(R.id.tv_tx);
            holder.feeView = (TextView) view.findViewById(R.id.tv_sxf);
            holder.receiptView = (TextView) view.findViewById(R.id.tv_ss);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        KMJSList jsList = getRecord(position);
        holder.dateView.setText("提现日期 " + jsList.date);
        // The status is shown as a label and color from applyStatus, never as the raw number.
        applyStatus(jsList.status_code, holder.typeView, parent.getContext());
        // Amounts are joined with a currency suffix as they are, with no number formatting.
        holder.amountView.setText(jsList.amount + "元");
        holder.feeView.setText(jsList.service_fee + "元");
        holder.receiptView.setText(jsList.receipts_amount + "元");
        return view;
    }

    private void applyStatus(int status, TextView statusView, Context context) {
        String statusTxt = "";
        // Every known status keeps top_color except status 1, which switches to color_green; for
        // example, status 5 shows its label in top_color.
        int colorTxtId = R.color.top_color;
        switch (status) {
            case 0:
                statusTxt = "审核通过待转帐";
                break;
            case 1:
                statusTxt = "已完成";
                colorTxtId = R.color.color_green;
                break;
            case 2:
                statusTxt = "待审核";
                break;
            case 3:
                statusTxt = "初审通过";
                break;
            case 4:
                statusTxt = "转帐中";
                break;
            case 5:
                statusTxt = "转帐失败";
                break;
            case 6:
                statusTxt = "审核不通过";
                break;
            default:
                // unknown status: leave the view untouched
                return;
        }
        statusView.setText(statusTxt);
        statusView.setTextColor(context.getResources().getColor(colorTxtId));
    }

    class ViewHolder {
        TextView dateView;
        TextView typeView;
        TextView amountView;
        TextView feeView;
        TextView receiptView;
    }
}
