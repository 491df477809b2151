/*
 * Lists settlement detail rows from KMJSXQInfo: serial number, date, amount in yuan, and a rate
 * shown as a percentage. getView reuses rows through the SettlementDetailHolder tag and derives
 * the rate text from the raw rate string. A missing rate, or the value "-1", shows a placeholder
 * instead. SettlementItemAdapter binds the same layout and data the same way, but inflates from a
 * stored Context.
 */
package com.landavan.km.main.records.settlement;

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

public class SettlementDetailAdapter extends BaseAdapter {

    private ArrayList<KMJSXQInfo> items;

    public SettlementDetailAdapter(ArrayList<KMJSXQInfo> items) {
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
        SettlementDetailHolder holder;

        if (convertView == null) {
            holder = new SettlementDetailHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_kmjs_jlxq, null);
            holder.snText = (TextView) convertView.findViewById(R.id.tv_ddh);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_zfje);
            holder.rateText = (TextView) convertView.findViewById(R.id.tv_fl);
            convertView.setTag(holder);
        } else {
            holder = (SettlementDetailHolder) convertView.getTag();
        }

        KMJSXQInfo item = getInfo(position);

        holder.snText.setText(item.sn);
        holder.dateText.setText(item.date);
        holder.amountText.setText(item.amount + "元");

        // Testing "-1".equals first is null-safe, and TextUtils.isEmpty covers both null and "".
        // Any other value must parse as a number, or the BigDecimal constructor throws.
        if ("-1".equals(item.rate) || TextUtils.isEmpty(item.rate)) {
            holder.rateText.setText("暂无数据");
        } else {
            // The raw rate is divided by 10, then rounded half-up to two places. Example: "125"
            // becomes 12.5, then "12.50", shown as "12.50%". Dividing by 10 always terminates, so
            // the divide without a scale cannot throw.
            String rate = new BigDecimal(item.rate).divide(BigDecimal.valueOf(10)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            holder.rateText.setText(rate + "%");
        }
        return convertView;
    }

    class SettlementDetailHolder {

        TextView snText;
        TextView dateText;
        TextView amountText;
        TextView rateText;
    }
}
