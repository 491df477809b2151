/*
 * Every row's layout follows from the single mode given at construction, not from the row itself.
 * Modes 1 and 2 use the plain layout with a serial number, mode 3 uses the layout with name and
 * buy type, and mode 4 or any other value uses the layout with serial number and content.
 * getItemViewType maps the mode to a view type, and getView inflates the matching layout only when
 * no recycled row is available. The holder keeps the shared date and amount views plus the ones
 * specific to each type. Since the mode never changes after construction, all rows of one adapter
 * share one view type.
 */
package com.landavan.km.main.records.settlement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.KMJSXQInfo;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

/**
 * Lists KMJSXQInfo rows in one of three layouts chosen by mode. Amounts are formatted through
 * CommonUtils.formatMoney.
 */
public class SettlementMultiTypeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<KMJSXQInfo> items;
    /**
     * The constructor always overwrites this, so the initial 1 has no effect.
     */
    private int mode = 1;

    public SettlementMultiTypeAdapter(Context context, ArrayList<KMJSXQInfo> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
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

    /**
     * getItemViewType returns only 0 to 2, and ListView requires every returned type to be below
     * this count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: mode 3 gives type 1 and the dhq layout. Mode 7 falls to the default and gives
        // type 2, the same as mode 4.
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        int type = getItemViewType(position);

        SettlementMultiTypeHolder itemHolder;
        if (convertView == null) {
            itemHolder = new SettlementMultiTypeHolder();
            // Only the view type chooses the layout here. A recycled convertView already matches,
            // because ListView hands back rows of the same type.
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kmjs_czxf, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kmjs_dhq, null);
                    itemHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    itemHolder.buyTypeText = (TextView) convertView.findViewById(R.id.tv_gmfs);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kmjs_nck, null);
                    itemHolder.contentText = (TextView) convertView.findViewById(R.id.tv_nr);
                    break;
            }

            // These lookups run for every layout, so each layout needs tv_time and tv_jyje. Type 1
            // never writes snText.
            itemHolder.snText = (TextView) convertView.findViewById(R.id.tv_ddh);
            itemHolder.dateText = (TextView) convertView.findViewById(R.id.tv_time);
            itemHolder.amountText = (TextView) convertView.findViewById(R.id.tv_jyje);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (SettlementMultiTypeHolder) convertView.getTag();
        }

        KMJSXQInfo item = getInfo(position);

        itemHolder.dateText.setText(item.date);
        // The raw amount goes through CommonUtils.formatMoney before the yuan suffix is added.
        itemHolder.amountText.setText(CommonUtils.formatMoney(item.amount) + "元");

        switch (type) {
            case 0:
                itemHolder.snText.setText(item.sn);
                break;
            case 1:
                itemHolder.nameText.setText(item.name);
                itemHolder.buyTypeText.setText(item.buy_type);
                break;
            case 2:
                itemHolder.snText.setText(item.sn);
                // The nck layout shows the record's name in its content field.
                itemHolder.contentText.setText(item.name);
                break;
        }

        return convertView;
    }


    class SettlementMultiTypeHolder {
        TextView snText;
        TextView dateText;
        TextView amountText;

        TextView nameText;
        TextView buyTypeText;

        TextView contentText;
    }
}
