/*
 * Lists the same KMJSXQInfo rows into the same list_item_kmjs_jlxq layout as
 * SettlementDetailAdapter: serial number, date, amount in yuan, and rate as a percentage. Unlike
 * that adapter, it takes a Context in its constructor and inflates every new row from it. Row
 * views are reused through the SettlementItemHolder tag. Every field, including the rate
 * placeholder, is set on each bind.
 */
package com.landavan.km.main.records.settlement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.KMJSXQInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SettlementItemAdapter extends BaseAdapter {

    /**
     * Used only to inflate rows, so it must be valid whenever getView creates a new row.
     */
    private Context context;
    private ArrayList<KMJSXQInfo> items;

    public SettlementItemAdapter(Context context, ArrayList<KMJSXQInfo> items) {
        this.context = context;
        this.items = items;
    }

    public KMJSXQInfo getInfo(int position) {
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
        SettlementItemHolder holder;

        if (convertView == null) {
            holder = new SettlementItemHolder();
            // A null root here drops the root layout params declared in the row layout.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_kmjs_jlxq, null);
            holder.snText = (TextView) convertView.findViewById(R.id.tv_ddh);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_zfje);
            holder.rateText = (TextView) convertView.findViewById(R.id.tv_fl);
            convertView.setTag(holder);
        } else {
            holder = (SettlementItemHolder) convertView.getTag();
        }

        KMJSXQInfo item = getInfo(position);
        holder.snText.setText(item.sn);
        holder.dateText.setText(item.date);
        // The amount string is shown as it is, with only the yuan suffix added.
        holder.amountText.setText(item.amount + "元");


        // A missing, empty or exactly "-1" rate shows the placeholder. Any other rate must be
        // numeric to reach the BigDecimal parse below.
        if (TextUtils.isEmpty(item.rate) || item.rate.equals("-1")) {
            holder.rateText.setText("暂无数据");
        } else {
            // Example: rate "35" divides to 3.5 and rounds half-up to "3.50", so the row shows
            // "3.50%". A rate of "3.456" would divide to 0.3456 and round to "0.35".
            String rate = new BigDecimal(item.rate).divide(BigDecimal.valueOf(10)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            holder.rateText.setText(rate + "%");
        }

        return convertView;
    }

    class SettlementItemHolder {
        TextView snText;
        TextView dateText;
        TextView amountText;
        TextView rateText;
    }
}
