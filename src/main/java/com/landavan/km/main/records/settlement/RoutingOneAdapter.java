/*
 * Lists refund routing rows from RoutingInfo with seven text fields each: refund number, order
 * number, order amount, service fee, refund amount, refunded service fee and time. getView reuses
 * rows through the RoutingOneHolder tag and copies the record's fields straight into the texts,
 * with no formatting or units added. RoutingTwoAdapter shows the same record type with a different
 * layout and field set.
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

public class RoutingOneAdapter extends BaseAdapter{

    /**
     * The list is read on each call, so size and contents follow the caller's list as it stands.
     */
    private ArrayList<RoutingInfo> items;

    public RoutingOneAdapter(ArrayList<RoutingInfo> items) {
        this.items = items;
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
        RoutingOneHolder holder;

        if (convertView == null) {
            holder = new RoutingOneHolder();
            // The adapter holds no Context, so the inflater comes from the parent's context.
            // Inflating with a null root drops the layout params declared on the row's root.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_routing_one, null);
            holder.refundSnText = (TextView) convertView.findViewById(R.id.tv_invalid1);
            holder.orderSnText = (TextView) convertView.findViewById(R.id.tv_invalid2);
            holder.orderMoneyText = (TextView) convertView.findViewById(R.id.tv_invalid3);
            holder.serviceFeeText = (TextView) convertView.findViewById(R.id.tv_invalid4);
            holder.refundFeeText = (TextView) convertView.findViewById(R.id.tv_invalid5);
            holder.refundServiceFeeText = (TextView) convertView.findViewById(R.id.tv_invalid6);
            holder.dateTimeText = (TextView) convertView.findViewById(R.id.tv_invalid7);
            convertView.setTag(holder);
        } else {
            holder = (RoutingOneHolder) convertView.getTag();
        }

        // Every field is written on each bind, so a recycled row never keeps values from an
        // earlier record.
        RoutingInfo item = getInfo(position);
        holder.refundSnText.setText(item.refund_sn);
        holder.orderSnText.setText(item.order_sn);
        holder.orderMoneyText.setText(item.order_money);
        holder.serviceFeeText.setText(item.service_fee);
        holder.refundFeeText.setText(item.refund_fee);
        holder.refundServiceFeeText.setText(item.refund_service_fee);
        holder.dateTimeText.setText(item.date_time);

        return convertView;
    }

    private class RoutingOneHolder {
        TextView refundSnText;
        TextView orderSnText;
        TextView orderMoneyText;
        TextView serviceFeeText;
        TextView refundFeeText;
        TextView refundServiceFeeText;
        TextView dateTimeText;
    }
}
