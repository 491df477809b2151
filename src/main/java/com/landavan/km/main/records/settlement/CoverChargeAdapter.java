/*
 * Lists service-fee settlement rows from CoverChargeInfo. Each row has a name followed by a
 * bracketed type label, then the prepaid fee, the deducted fee, the refund and the settlement
 * time. Each of those four is a label followed by a value colored #333333. withGrayFont builds the
 * small HTML string, and Html.fromHtml turns it into styled text for the TextView. No Context is
 * passed in; getView takes it from the parent on the first call and keeps it.
 */
package com.landavan.km.main.records.settlement;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.CoverChargeInfo;

import java.util.ArrayList;

public class CoverChargeAdapter extends BaseAdapter {

    /**
     * Stays null until the first getView, which fills it from the parent list view.
     */
    private Context context;
    private ArrayList<CoverChargeInfo> items;

    public CoverChargeAdapter(ArrayList<CoverChargeInfo> items) {
        this.items = items;
    }

    /**
     * Example: label "A: " and value "5元" give "A: <font color='#333333'>5元</font>", so only the
     * value is colored.
     */
    private String withGrayFont(String label, String value) {
        return label + "<font color='#333333'>" + value + "</font>";
    }


    /**
     * Type codes 0 to 3 each get their own bracketed label; any other code adds nothing to the
     * name.
     */
    private String typeLabel(int type) {
        switch (type) {
            case 0:
                return "(单品)";
            case 1:
                return "(套餐)";
            case 2:
                return "(团购)";
            case 3:
                return "(年次卡)";
            default:
                return "";
        }
    }

    public CoverChargeInfo getInfo(int position) {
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
        // Unlike the sibling adapters, this returns the position itself as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (context == null) {
            context = parent.getContext();
        }

        CoverChargeHolder holder;
        if (convertView == null) {
            holder = new CoverChargeHolder();
            // Passing parent with attachToRoot false keeps the layout params the row gets from the
            // parent, without adding the row to it; the list view does the attaching.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cover_charge, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvfwf1);
            holder.totalText = (TextView) convertView.findViewById(R.id.tvfwf2);
            holder.serviceText = (TextView) convertView.findViewById(R.id.tvfwf3);
            holder.returnText = (TextView) convertView.findViewById(R.id.tvfwf4);
            holder.dateText = (TextView) convertView.findViewById(R.id.tvfwf5);
            convertView.setTag(holder);
        } else {
            holder = (CoverChargeHolder) convertView.getTag();
        }

        CoverChargeInfo item = items.get(position);
        holder.nameText.setText(item.name + typeLabel(item.type));
        holder.totalText.setText(Html.fromHtml(withGrayFont("预交服务费: ", item.total_fee + "元")));
        holder.serviceText.setText(Html.fromHtml(withGrayFont("结算扣除: ", item.service_fee + "元")));
        holder.returnText.setText(Html.fromHtml(withGrayFont("退还: ", item.return_fee + "元")));
        holder.dateText.setText(Html.fromHtml(withGrayFont("结算时间: ", item.date)));
        return convertView;
    }

    static class CoverChargeHolder {
        TextView nameText;
        TextView totalText;
        TextView serviceText;
        TextView returnText;
        TextView dateText;
    }
}
