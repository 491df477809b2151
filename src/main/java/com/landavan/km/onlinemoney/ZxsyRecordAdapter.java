/*
 * Feeds a ListView with transaction records, showing records whose deal_type is 1000 as date
 * header rows and all others as detail rows. getItemViewType decides the row kind, getView
 * inflates that kind's layout once and caches its views in a holder, and isEnabled keeps headers
 * from being selectable. Detail rows map deal_type to a label, and refunds and cancellations get a
 * minus sign and a highlight colour.
 */
package com.landavan.km.onlinemoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.EmpRecordInfo;

import java.util.ArrayList;

/**
 * 在线收银交易记录适配器
 */
public class ZxsyRecordAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show after
     * notifyDataSetChanged.
     */
    private ArrayList<EmpRecordInfo> records;
    private Context context;

    public ZxsyRecordAdapter(ArrayList<EmpRecordInfo> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public EmpRecordInfo getRecord(int position) {
        return records.get(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return super.areAllItemsEnabled();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        EmpRecordInfo recordInfo = getRecord(position);
        // deal_type 1000 marks a date header row (type 0); every other value is a detail row (type
        // 1), which matches getViewTypeCount's 2.
        if (recordInfo.getDeal_type() == 1000)
            return 0;
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ZxsyRecordHolder zxsyRecordHolder;
        // The list only passes back a recycled view of the same view type, so the holder read from
        // the tag always has the fields this row kind fills.
        if (convertView == null) {
            zxsyRecordHolder = new ZxsyRecordHolder();
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zxsy_record_top, null);
                zxsyRecordHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zxsy_record, null);
                zxsyRecordHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                zxsyRecordHolder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
                zxsyRecordHolder.vipCardView = (TextView) convertView.findViewById(R.id.tv_hyzh);
                zxsyRecordHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            }
            convertView.setTag(zxsyRecordHolder);
        }
        zxsyRecordHolder = (ZxsyRecordHolder) convertView.getTag();

        EmpRecordInfo recordInfo = getRecord(position);
        if (getItemViewType(position) == 0) {
            zxsyRecordHolder.dateView.setText(recordInfo.getDeal_time());
        } else {
            // Takes characters 10 through 15 of deal_time. The value must be at least 16
            // characters long, or substring throws StringIndexOutOfBoundsException.
            zxsyRecordHolder.timeView.setText(recordInfo.getDeal_time().substring(10, 16));
            zxsyRecordHolder.vipCardView.setText(recordInfo.getMobile());
            zxsyRecordHolder.amountView.setText(recordInfo.getContent());
            // Colours are reset on every bind because a recycled row may still carry the highlight
            // colour set by a refund or cancel row.
            zxsyRecordHolder.amountView.setTextColor(context.getResources().getColor(R.color.black));
            zxsyRecordHolder.typeView.setTextColor(context.getResources().getColor(R.color.text_normal));
            switch (recordInfo.getDeal_type()) {
                case 1:
                    zxsyRecordHolder.typeView.setText(R.string.xf);
                    break;
                case 2:
                    // pay_type 0 picks the xjcz label; any other pay type picks zxcz.
                    if (recordInfo.getPay_type() == 0)
                        zxsyRecordHolder.typeView.setText(R.string.xjcz);
                    else
                        zxsyRecordHolder.typeView.setText(R.string.zxcz);
                    break;
                case 7:
                    // Refunds, like cancellations under 19, show the label and amount in top_color
                    // with a minus sign before the content text.
                    zxsyRecordHolder.typeView.setText(R.string.tk);
                    zxsyRecordHolder.typeView.setTextColor(context.getResources().getColor(R.color.top_color));
                    zxsyRecordHolder.amountView.setTextColor(context.getResources().getColor(R.color.top_color));
                    zxsyRecordHolder.amountView.setText("-" + recordInfo.getContent());
                    break;
                case 10:
                    zxsyRecordHolder.typeView.setText(R.string.jfdh);
                    break;
                case 13:
                    zxsyRecordHolder.typeView.setText("年/次卡验证");
                    break;
                case 14:
                    zxsyRecordHolder.typeView.setText("兑换券兑换");
                    // Gift redemptions, where is_present is 1, get "(赠)" appended after the label.
                    if (recordInfo.getIs_present() == 1)
                        zxsyRecordHolder.typeView.append("(赠)");
                    break;
                case 19:
                    zxsyRecordHolder.typeView.setText("取消交易");
                    zxsyRecordHolder.typeView.setTextColor(context.getResources().getColor(R.color.top_color));
                    zxsyRecordHolder.amountView.setTextColor(context.getResources().getColor(R.color.top_color));
                    zxsyRecordHolder.amountView.setText("-" + recordInfo.getContent());
                    break;
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows return false, so they take no clicks or selection.
        return getItemViewType(position) != 0;
    }

    /**
     * Header rows fill only dateView, and detail rows fill the other four fields, so the fields a
     * kind does not use stay null.
     */
    class ZxsyRecordHolder {
        TextView dateView;
        TextView timeView;
        TextView typeView;
        TextView amountView;
        TextView vipCardView;
    }
}
