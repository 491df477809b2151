/*
 * Shows settlement-period rows from a caller-owned list of BountyInfo, each with a date and a
 * total in yuan, and opens BountyInfoActivity for a row when its range area is tapped. getView
 * inflates or reuses a row through the BountyHolder tag, fills the two texts, and attaches a
 * BountyClickListener that carries that row's settle_id. The Context given to the constructor
 * serves both inflation and the launch. It must be a WithdrawalsActivity, because the click
 * handler casts it to that type.
 */
package com.landavan.km.main.records.settlement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.BountyInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class BountyListAdapter extends BaseAdapter {

    /**
     * Inflates rows, and is cast to WithdrawalsActivity to start the detail screen.
     */
    private Context context;
    private ArrayList<BountyInfo> items;

    public BountyListAdapter(Context context, ArrayList<BountyInfo> items) {
        this.context = context;
        this.items = items;
    }

    public BountyInfo getInfo(int position) {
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
        BountyHolder holder;

        // A null convertView means there is no recycled row. The holder caches the three view
        // lookups on the new row's tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new BountyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_jslb_jljtx, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_jszq);
            holder.totalText = (TextView) convertView.findViewById(R.id.tv_jlj1);
            holder.rangeLayout = (RelativeLayout) convertView.findViewById(R.id.re_jszq);
            convertView.setTag(holder);
        } else {
            holder = (BountyHolder) convertView.getTag();
        }

        BountyInfo item = getInfo(position);

        holder.dateText.setText(item.date);
        holder.totalText.setText(item.total_amount + "元");
        // A fresh listener on every bind replaces the one left on a recycled row, so a tap always
        // opens the settle_id of the row now shown.
        holder.rangeLayout.setOnClickListener(new BountyClickListener(item.settle_id));

        return convertView;
    }

    class BountyClickListener implements View.OnClickListener {

        int settleId;

        public BountyClickListener(int settleId) {
            this.settleId = settleId;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle;
            // Only the range layout gets this listener; any other id falls through and does
            // nothing.
            switch (v.getId()) {
                case R.id.re_jszq:
                    bundle = new Bundle();
                    // settleId travels as an int under Key.DATA, so the receiving screen must read
                    // it with getInt.
                    bundle.putInt(Key.DATA, settleId);
                    CommonUtils.startActivity((WithdrawalsActivity) context, BountyInfoActivity.class, bundle);
                    break;
            }
        }
    }

    class BountyHolder {
        TextView dateText;
        TextView totalText;
        RelativeLayout rangeLayout;
    }
}
