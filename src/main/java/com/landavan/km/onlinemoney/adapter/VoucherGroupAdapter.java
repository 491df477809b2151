/*
 * Lists the group-buy tiers of one voucher. Each row shows the group size, the unit price, and the
 * sale and use counts, with the numbers coloured through VoucherListAdapter.highlight. The adapter
 * keeps its own copy of the groups, and setGroups swaps in a new set and refreshes the rows. mode
 * is fixed at construction; mode 0 hides the sales count and centres the price.
 */
package com.landavan.km.onlinemoney.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DHQInfo;

import java.util.ArrayList;

public class VoucherGroupAdapter extends BaseAdapter {
    private Context context;
    private int mode;
    /**
     * Owned by the adapter: the constructor and setGroups copy into it, and a null source list
     * throws NullPointerException from addAll.
     */
    private ArrayList<DHQInfo.GroupInfo> groups = new ArrayList<>();

    public VoucherGroupAdapter(Context context, ArrayList<DHQInfo.GroupInfo> groups, int mode) {
        this.groups.addAll(groups);
        this.context = context;
        this.mode = mode;
    }

    public DHQInfo.GroupInfo getGroup(int position) {
        return groups.get(position);
    }

    public void setGroups(ArrayList<DHQInfo.GroupInfo> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return super.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherGroupHolder holder;
        if (convertView == null) {
            holder = new VoucherGroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dhq_mx_tg_item, null);
            holder.memberCountView = (TextView) convertView.findViewById(R.id.tv_people_number);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.saleCountView = (TextView) convertView.findViewById(R.id.tv_sales_number);
            holder.useCountView = (TextView) convertView.findViewById(R.id.tv_exchange_number);

            // Applied only when a row is first inflated. This is enough because mode never changes
            // for one adapter, so every recycled row already has the right visibility and gravity.
            if (mode == 0) {
                holder.saleCountView.setVisibility(View.GONE);
                holder.priceView.setGravity(Gravity.CENTER);
            }
            convertView.setTag(holder);
        }
        holder = (VoucherGroupHolder) convertView.getTag();

        DHQInfo.GroupInfo group = getGroup(position);
        // For example, group_members 3 reads "3人团".
        holder.memberCountView.setText(group.group_members + "人团");
        holder.priceView.setText("单价：");
        holder.priceView.append(VoucherListAdapter.highlight("¥" + group.price));
        holder.saleCountView.setText("销售：");
        // The sale count is filled even when mode 0 has hidden its view.
        holder.saleCountView.append(VoucherListAdapter.highlight(group.sale_count + ""));
        holder.useCountView.setText("兑换：");
        holder.useCountView.append(VoucherListAdapter.highlight(group.use_count + ""));
        // "份" is appended after the highlighted span, so it keeps the normal text colour.
        holder.useCountView.append("份");

        return convertView;
    }

    class VoucherGroupHolder {
        TextView memberCountView;
        TextView priceView;
        TextView saleCountView;
        TextView useCountView;
    }
}
