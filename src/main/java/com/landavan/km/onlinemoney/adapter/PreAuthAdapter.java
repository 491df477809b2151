/*
 * Shows pre-authorisation orders as rows with an order number and an amount. The list is owned by
 * the adapter, and setItems replaces its whole contents and refreshes the view.
 */
package com.landavan.km.onlinemoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.PreAuthorizationInfo;

import java.util.ArrayList;
import java.util.List;

public class PreAuthAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; setItems copies into this list rather than keeping the caller's list.
     */
    private List<PreAuthorizationInfo> items = new ArrayList<>();

    public PreAuthorizationInfo getAuthorization(int i) {
        return items.get(i);
    }

    /**
     * Returns the live internal list, so edits made through it change the rows without notifying
     * the view.
     */
    public List<PreAuthorizationInfo> getItems() {
        return items;
    }

    /**
     * Clears the list, copies the new items in, then refreshes. A null argument throws
     * NullPointerException from addAll.
     */
    public void setItems(List<PreAuthorizationInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getAuthorization(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        PreAuthHolder holder;
        if (convertView == null) {
            holder = new PreAuthHolder();
            // Inflating against the parent without attaching keeps the layout params declared in
            // list_item_pre_info.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pre_info, parent, false);
            holder.snView = (TextView) convertView.findViewById(R.id.tv_sn);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
            convertView.setTag(holder);
        }
        holder = (PreAuthHolder) convertView.getTag();

        PreAuthorizationInfo item = items.get(i);
        holder.amountView.setText(item.getAmount());
        holder.snView.setText("订单号: " + item.getOrder_id());
        return convertView;
    }

    private static class PreAuthHolder {
        TextView snView;
        TextView amountView;
    }
}
