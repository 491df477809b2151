/*
 * Lists routing rows from RoutingInfo with nine fields, the last being a status line. getView
 * reuses rows through the RoutingTwoHolder tag and copies eight fields as they are. It builds the
 * status text with formatStatusMessage from the record's status_code and failure_reason. The
 * layout reuses the ids tv_invalid1 to tv_invalid7 from RoutingOneAdapter and adds tv_invalid8 and
 * tv_invalid9, but it lives in a different layout file.
 */
package com.landavan.km.main.records.settlement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.RoutingInfo;

import java.util.ArrayList;

public class RoutingTwoAdapter extends BaseAdapter{

    private ArrayList<RoutingInfo> items;

    public RoutingTwoAdapter(ArrayList<RoutingInfo> items) {
        this.items = items;
    }

    /**
     * Maps status codes 0 to 3 to fixed texts. Any other code leaves the empty string, so the
     * status line shows blank instead of failing.
     */
    private String formatStatusMessage(int statusCode, String failureReason) {
        String message = "";
        switch (statusCode) {
            case 0:
                message = "未分账";
                break;
            case 1:
                message = "分账成功";
                break;
            case 2:
                // Only code 2 uses failureReason, which is appended after the label. A null reason
                // is concatenated as the text "null".
                message = "分账失败: " + failureReason;
                break;
            case 3:
                message = "分账中";
                break;
        }
        return message;
    }

    public RoutingInfo getInfo(int position) {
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
        RoutingTwoHolder holder;
        if (convertView == null) {
            holder = new RoutingTwoHolder();
            // The adapter stores no Context, so the parent's context serves for inflation.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_routing_two, null);
            holder.accountSnText = (TextView) convertView.findViewById(R.id.tv_invalid1);
            holder.orderSnText = (TextView) convertView.findViewById(R.id.tv_invalid2);
            holder.orderMoneyText = (TextView) convertView.findViewById(R.id.tv_invalid3);
            holder.serviceFeeText = (TextView) convertView.findViewById(R.id.tv_invalid4);
            holder.empCommissionText = (TextView) convertView.findViewById(R.id.tv_invalid5);
            holder.receiptsText = (TextView) convertView.findViewById(R.id.tv_invalid6);
            holder.userCommissionText = (TextView) convertView.findViewById(R.id.tv_invalid7);
            holder.dateTimeText = (TextView) convertView.findViewById(R.id.tv_invalid8);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_invalid9);
            convertView.setTag(holder);
        } else {
            holder = (RoutingTwoHolder) convertView.getTag();
        }

        RoutingInfo item = getInfo(position);
        holder.accountSnText.setText(item.account_sn);
        holder.orderSnText.setText(item.order_sn);
        holder.orderMoneyText.setText(item.order_money);
        holder.serviceFeeText.setText(item.service_fee);
        holder.empCommissionText.setText(item.emp_commission);
        holder.receiptsText.setText(item.receipts_amount);
        holder.userCommissionText.setText(item.user_commission);
        holder.dateTimeText.setText(item.date_time);
        // The status is rebuilt on every bind, so a recycled row shows the current record's state.
        holder.statusText.setText(formatStatusMessage(item.status_code, item.failure_reason));

        return convertView;
    }

    private class RoutingTwoHolder {
        TextView accountSnText;
        TextView orderSnText;
        TextView orderMoneyText;
        TextView serviceFeeText;
        TextView empCommissionText;
        TextView receiptsText;
        TextView userCommissionText;
        TextView dateTimeText;
        TextView statusText;
    }
}
