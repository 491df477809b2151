/*
 * Renders voucher redemption details, one row per DHQInfo, by copying its fields into text views
 * found once and cached in a holder. The list is held by reference, so changes the caller makes
 * appear after notifyDataSetChanged. The member card line, both value and label, appears only when
 * the voucher has a card number.
 */
package com.landavan.km.onlinemoney.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DHQInfo;

import java.util.ArrayList;

/**
 * 兑换券兑换明细列表适配器
 */
public class VoucherDetailAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; the caller's later edits show once the view is refreshed.
     */
    private ArrayList<DHQInfo> vouchers;
    private Activity activity;

    public VoucherDetailAdapter(ArrayList<DHQInfo> vouchers, Activity activity) {
        this.vouchers = vouchers;
        this.activity = activity;
    }

    public DHQInfo getVoucher(int position) {
        return vouchers.get(position);
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return getVoucher(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated and kept in the tag. Later binds
        // only reset the text and visibility.
        VoucherDetailHolder holder;
        if (convertView == null) {
            holder = new VoucherDetailHolder();
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.list_item_dhq_mx_xq, null);
            holder.orderSnView = (TextView) convertView.findViewById(R.id.tv_ddh);
            holder.empNameView = (TextView) convertView.findViewById(R.id.tv_syy);
            holder.vipCardView = (TextView) convertView.findViewById(R.id.tv_hykh);
            holder.vipCardLabelView = (TextView) convertView.findViewById(R.id.textViewkh);
            holder.userNameView = (TextView) convertView.findViewById(R.id.tv_zh);
            holder.exchangeContentView = (TextView) convertView.findViewById(R.id.tv_dhnr);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_gmjg);
            holder.transTypeView = (TextView) convertView.findViewById(R.id.tv_jylx);
            holder.transTimeView = (TextView) convertView.findViewById(R.id.tv_jysj);
            convertView.setTag(holder);
        }
        holder = (VoucherDetailHolder) convertView.getTag();
        DHQInfo voucher = getVoucher(position);
        holder.orderSnView.setText(voucher.order_sn);
        holder.empNameView.setText(voucher.emp_name);
        holder.userNameView.setText(voucher.user_name);
        holder.exchangeContentView.setText(voucher.exchange_content);
        // The price is shown with a 元 suffix appended.
        holder.priceView.setText(voucher.price + "元");
        holder.transTypeView.setText(voucher.trans_type);
        holder.transTimeView.setText(voucher.trans_time);
        // An empty or null vip_card hides both card views. The else branch must restore VISIBLE
        // because a recycled row may have been hidden for an earlier voucher.
        if (TextUtils.isEmpty(voucher.vip_card)) {
            holder.vipCardView.setVisibility(View.GONE);
            holder.vipCardLabelView.setVisibility(View.GONE);
        } else {
            holder.vipCardView.setVisibility(View.VISIBLE);
            holder.vipCardLabelView.setVisibility(View.VISIBLE);
            holder.vipCardView.setText(voucher.vip_card);
        }
        return convertView;
    }

    class VoucherDetailHolder {
        TextView orderSnView;//订单号
        TextView empNameView;
        /**
         * Label beside the member card number, hidden and shown together with it.
         */
        TextView vipCardLabelView;
        TextView vipCardView;//会员卡号
        TextView userNameView;//账号
        TextView exchangeContentView;//兑换内容
        TextView priceView;//购买价格
        TextView transTypeView;//交易类型
        TextView transTimeView;//交易时间
    }
}
