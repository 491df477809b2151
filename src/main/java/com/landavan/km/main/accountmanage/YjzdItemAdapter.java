/*
 * Inner list adapter showing the line items of one grouped entry: count, unit price and total, the
 * money values formatted by CommonUtils.formatMoney with a yuan suffix, plus a name label chosen
 * from the item's type. Rows are recycled through a view holder kept in each view's tag. The list
 * passed in is used directly, and every item reports id 0.
 */
package com.landavan.km.main.accountmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.YJZDInfo;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class YjzdItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as given, so changes to the list show up at the next bind.
     */
    private ArrayList<YJZDInfo.YJZD> items;

    public YjzdItemAdapter(Context context, ArrayList<YJZDInfo.YJZD> items) {
        this.context = context;
        this.items = items;
    }

    public YJZDInfo.YJZD getEntry(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row gets id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View view;
        // New rows inflate the layout and store the four text views in the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_yjzd2, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_xm);
            holder.countView = (TextView) view.findViewById(R.id.tv_number);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            holder.totalView = (TextView) view.findViewById(R.id.tv_total);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            view = convertView;
        }

        YJZDInfo.YJZD entry = getEntry(position);
        // String.valueOf turns the integer count into text; setText with a bare int would be taken
        // as a resource id.
        holder.countView.setText(String.valueOf(entry.number));
        holder.priceView.setText(CommonUtils.formatMoney(entry.price) + "元");
        holder.totalView.setText(CommonUtils.formatMoney(entry.total_fee) + "元");
        // Types 0, 1 and 2 each set a fixed label; any other type leaves the name view untouched,
        // so a recycled row would keep its previous label.
        switch (entry.type) {
            case 0:
                holder.nameView.setText("推广信息");
                break;
            case 1:
                holder.nameView.setText("周边红包");
                break;
            case 2:
                holder.nameView.setText("拉新红包");
                break;
        }
        return view;
    }

    class ItemViewHolder {
        TextView nameView;
        TextView countView;
        TextView priceView;
        TextView totalView;
    }

}
