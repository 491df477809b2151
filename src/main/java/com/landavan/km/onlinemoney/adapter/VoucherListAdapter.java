/*
 * Lists vouchers by type. type_id 0 and 1, single item and package, get a compact layout with
 * price and exchange count. Every other type gets a group-buy layout whose nested ListView is fed
 * by a VoucherGroupAdapter. Nested adapters are cached per position in a SparseArray and refreshed
 * on each bind. Tapping a row's title opens DHQXQMXListActivity with the voucher's id and type,
 * plus the date range, shop id and employee id given at construction.
 */
package com.landavan.km.onlinemoney.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DHQInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.onlinemoney.activity.DHQXQMXListActivity;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

/**
 * 兑换券兑换明细列表适配器
 */
public class VoucherListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's edits show after notifyDataSetChanged.
     */
    private ArrayList<DHQInfo> vouchers;
    private Activity activity;
    private String startDate;
    private String endDate;
    private String shopId;
    private String employeeId;
    /**
     * Keyed by list position, not voucher id. After the list changes, a position's cached adapter
     * is reused and given the new voucher's groups.
     */
    private SparseArray<VoucherGroupAdapter> groupAdapters;

    public VoucherListAdapter(ArrayList<DHQInfo> vouchers, Activity activity, String startDate, String endDate, String shopId, String employeeId) {
        this.vouchers = vouchers;
        this.activity = activity;
        this.startDate = startDate;
        this.endDate = endDate;
        this.shopId = shopId;
        this.employeeId = employeeId;
        groupAdapters = new SparseArray<>();
    }

    /**
     * Colours the whole text with one fixed opaque colour. EXCLUSIVE_EXCLUSIVE keeps text appended
     * later, such as "份", outside the span. The text must be non-empty, since Android rejects a
     * zero-length span with this flag; every caller adds a prefix or converts a number, so it
     * never is.
     */
    public static SpannableString highlight(String text) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFD6363);
        spannableString.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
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
    public int getItemViewType(int position) {
        DHQInfo voucher = getVoucher(position);
        // type_id 0 and 1 share the compact layout (type 0); all other values use the group layout
        // (type 1), matching getViewTypeCount's 2.
        if (voucher.type_id == 0 || voucher.type_id == 1)
            return 0;
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        VoucherListHolder itemHolder;
        if (convertView == null) {
            itemHolder = new VoucherListHolder();
            // Compact rows hide the sales count and left-align the exchange count. This is set
            // only at inflation because recycled views of this type already carry it.
            if (type == 0) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_dhq_mx_dptc, null);
                itemHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                itemHolder.salesView = (TextView) convertView.findViewById(R.id.tv_sales_number);
                itemHolder.exchangeView = (TextView) convertView.findViewById(R.id.tv_exchange_number);
                itemHolder.salesView.setVisibility(View.GONE);
                itemHolder.exchangeView.setGravity(Gravity.LEFT);
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_dhq_mx_tg, null);
                itemHolder.listView = (ListView) convertView.findViewById(R.id.listView1);
            }
            // The title, type and title bar ids exist in both layouts, so they are looked up for
            // either type.
            itemHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            itemHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            itemHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.re_title);
            convertView.setTag(itemHolder);
        }
        itemHolder = (VoucherListHolder) convertView.getTag();

        final DHQInfo voucher = getVoucher(position);

        // A new listener is set on every bind so that a recycled title bar opens the voucher now
        // at this position, not the one it showed before.
        itemHolder.titleLayout.setOnClickListener(new VoucherClickListener(voucher.id, voucher.type_id));
        itemHolder.titleView.setText(voucher.product_name);
        if (type == 0) {
            // Within the compact type, type_id 0 is labelled 单品 and type_id 1 is labelled 套餐.
            if (voucher.type_id == 0) {
                itemHolder.typeView.setText("单品");
            } else {
                itemHolder.typeView.setText("套餐");
            }
            itemHolder.priceView.setText("单价：");
            itemHolder.priceView.append(highlight("¥" + voucher.price));
            itemHolder.exchangeView.setText("兑换：");
            itemHolder.exchangeView.append(highlight("" + voucher.use_count));
            itemHolder.exchangeView.append("份");
            // The sales text is filled even though its view is hidden for this row type.
            itemHolder.salesView.setText("销售：");
            itemHolder.salesView.append(highlight("" + voucher.sale_count));
        } else {
            itemHolder.typeView.setText("团购");
            // The first bind of a position creates the group adapter and attaches it to the row's
            // list. Later binds refresh that adapter's groups and attach it to the row's list.
            VoucherGroupAdapter groupAdapter = groupAdapters.get(position);
            if (groupAdapters.get(position) == null) {
                // Mode 0 makes every group row hide its sales count and centre its price.
                groupAdapter = new VoucherGroupAdapter(activity, voucher.group_info, 0);
                groupAdapters.put(position, groupAdapter);
                itemHolder.listView.setAdapter(groupAdapters.get(position));
            } else {
                groupAdapter.setGroups(voucher.group_info);
                itemHolder.listView.setAdapter(groupAdapter);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class VoucherListHolder {
        TextView titleView;
        TextView typeView;
        TextView priceView;
        TextView salesView;
        TextView exchangeView;
        RelativeLayout titleLayout;
        ListView listView;
    }

    /**
     * Captures the voucher id and type at bind time. The date range, shop id and employee id are
     * read from the adapter's fields when the click happens.
     */
    class VoucherClickListener implements View.OnClickListener {
        int voucherId;
        int voucherType;

        public VoucherClickListener(int voucherId, int voucherType) {
            this.voucherId = voucherId;
            this.voucherType = voucherType;
        }

        @Override
        public void onClick(View v) {
            // This listener is only attached to re_title, so that is the only id handled.
            switch (v.getId()) {
                case R.id.re_title:
                    Bundle bundle = new Bundle();
                    bundle.putInt(Key.ID, voucherId);
                    bundle.putInt(Key.TYPE, voucherType);
                    // The dates travel under the literal keys "sdate" and "edate", while the ids
                    // use Key constants; the target activity must read the same names.
                    bundle.putString("sdate", startDate);
                    bundle.putString("edate", endDate);
                    bundle.putString(Key.SHOP_ID, shopId);
                    bundle.putString(Key.EMPLEE_ID, employeeId);
                    CommonUtils.startActivity(activity, DHQXQMXListActivity.class, bundle);
                    break;
            }
        }
    }
}
