/*
 * Binds sales orders to list rows that show order fields, an optional note, shipping details and a
 * product list, and turns two row buttons into navigation. getView caches subviews in a holder,
 * then stores the order id and position on the ship button and the express number and company code
 * on the query button as view tags. onClick reads those tags back and starts the shipping screen
 * for a result with request code 99, or a web page with type 24, but only when the context is a
 * SalesInfoActivity. The context comes from the parent on the first getView call.
 */
package com.landavan.km.main.records.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.SalesInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.main.records.SalesInfoActivity;
import com.landavan.km.main.records.ShipmentsActivity;

import java.util.ArrayList;

/**
 * 销售订单列表适配器
 */

public class SalesInfoAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The constructor takes no context, so this is filled from the parent in getView; onClick
     * relies on it being the hosting activity.
     */
    private Context context;
    private ArrayList<SalesInfo> salesInfos;

    /**
     * Only the reference is stored and getSalesInfos returns the same list, so a caller that
     * changes it must call notifyDataSetChanged.
     */
    public SalesInfoAdapter(ArrayList<SalesInfo> salesInfos) {
        this.salesInfos = salesInfos;
    }

    public SalesInfo getSalesInfo(int position) {
        return salesInfos.get(position);
    }

    public ArrayList<SalesInfo> getSalesInfos() {
        return salesInfos;
    }

    @Override
    public int getCount() {
        return salesInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return getSalesInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalesInfoHolder holder;
        if (context == null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            holder = new SalesInfoHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_sales_info, parent, false);
            holder.orderSn = (TextView) convertView.findViewById(R.id.tv_ps1);
            holder.account = (TextView) convertView.findViewById(R.id.tv_ps2);
            holder.couponFee = (TextView) convertView.findViewById(R.id.tv_ps3);
            holder.payAmount = (TextView) convertView.findViewById(R.id.tv_ps4);
            holder.linkman = (TextView) convertView.findViewById(R.id.tv_ps5);
            holder.addr = (TextView) convertView.findViewById(R.id.tv_ps6);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_ps7);
            holder.tradeTime = (TextView) convertView.findViewById(R.id.tv_ps8);
            holder.expressName = (TextView) convertView
                    .findViewById(R.id.tv_ps9);
            holder.expressSn = (TextView) convertView.findViewById(R.id.tv_ps10);
            holder.message = (TextView) convertView.findViewById(R.id.tv_ps11);
            holder.productContainer = (LinearLayout) convertView
                    .findViewById(R.id.ll_ps1);
            holder.expressLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_ps2);
            holder.messageLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_ps3);
            holder.okButton = (Button) convertView.findViewById(R.id.bt_ok);
            holder.queryButton = (Button) convertView.findViewById(R.id.bt_query);
            convertView.setTag(holder);
        } else {
            holder = (SalesInfoHolder) convertView.getTag();
        }
        SalesInfo salesInfo = salesInfos.get(position);
        holder.orderSn.setText(salesInfo.order_sn);
        holder.account.setText(salesInfo.account);
        // Amounts are concatenated with a 元 suffix as they are; a pay_amount of 12.5 shows
        // "12.5元".
        holder.couponFee.setText(salesInfo.coupon_fee + "元");
        holder.payAmount.setText(salesInfo.pay_amount + "元");
        holder.linkman.setText(salesInfo.linkman);
        holder.addr.setText(salesInfo.addr);
        holder.phone.setText(salesInfo.phone);
        holder.tradeTime.setText(salesInfo.trade_time);

        // 显示订单备注
        if (!TextUtils.isEmpty(salesInfo.message)) {
            // Both branches set visibility because a reused row may still show the previous
            // order's note.
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.message.setText(salesInfo.message);
        } else {
            holder.messageLayout.setVisibility(View.GONE);
        }

        // 显示物流信息
        if (TextUtils.isEmpty(salesInfo.express_name)
                || TextUtils.isEmpty(salesInfo.express_sn)) {
            // An order that lacks either the express name or the number is treated as unshipped:
            // the express block is hidden, and the ship button ends up visible, or INVISIBLE (its
            // space still kept) when Key.IS_CHAIN is true.
            holder.okButton.setVisibility(View.VISIBLE);
            holder.expressLayout.setVisibility(View.GONE);

            // 判断用户是否是连锁用户
            if (Prefs.getInstance().getBoolean(Key.IS_CHAIN, false)) {
                holder.okButton.setVisibility(View.INVISIBLE);
            } else {
                holder.okButton.setVisibility(View.VISIBLE);
            }
        } else {
            // For a shipped order, the ship button is hidden and the express name and number are
            // shown.
            holder.okButton.setVisibility(View.INVISIBLE);
            holder.expressLayout.setVisibility(View.VISIBLE);
            holder.expressName.setText(salesInfo.express_name);
            holder.expressSn.setText(salesInfo.express_sn);
        }

        // 显示商品信息
        holder.productContainer.removeAllViews();
        ArrayList<SalesInfo.Product> products = salesInfo.product_list;
        if (products != null) {
            TextView productView;
            for (int i = 0; i < products.size(); i++) {
                // Inflating with the container as parent, without attaching, gives the view
                // LinearLayout params that the margin code below can copy.
                productView = (TextView) LayoutInflater.from(context).inflate(
                        R.layout.view_text1, holder.productContainer, false);

                SalesInfo.Product product = products.get(i);
                // Each product after the first gets a 5dp top margin; the first sits flush.
                if (i != 0) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            productView.getLayoutParams());
                    lp.setMargins(0, CommonUtils.dp2px(context, 5F), 0, 0);
                    productView.setLayoutParams(lp);
                }

                // Produces text such as "Tea×2  10元" for name Tea, number 2 and price 10.
                productView.setText(product.product_name + "×" + product.number
                        + "  " + product.price + "元");
                holder.productContainer.addView(productView);
            }
        }

        // The adapter is the single listener for every row, so per-row data travels in tags keyed
        // by string resource ids; onClick unboxes tag_one and tag_two as Integer, so order_id must
        // be an int.
        holder.okButton.setOnClickListener(this);
        holder.okButton.setTag(R.string.tag_one, salesInfo.order_id);
        holder.okButton.setTag(R.string.tag_two, position);
        
        // 查看物流
        holder.queryButton.setOnClickListener(this);
        holder.queryButton.setTag(R.string.tag_three, salesInfo.express_sn);
        holder.queryButton.setTag(R.string.tag_four, salesInfo.code);
        
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The view id tells the ship button apart from the query button.
        switch (v.getId()) {
        case R.id.bt_ok:
            if (context instanceof SalesInfoActivity) {
                Bundle bundle = new Bundle();
                // Passes the order id under Key.DATA and the row position under "position".
                bundle.putInt(Key.DATA, (Integer) v.getTag(R.string.tag_one));
                bundle.putInt("position", (Integer) v.getTag(R.string.tag_two));
                CommonUtils
                        .startActivityForResult((SalesInfoActivity) context, ShipmentsActivity.class, 99, bundle);
            }
            break;
            
        case R.id.bt_query:
            if (context instanceof SalesInfoActivity) {
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 24);
                
                // 快递单號和公司編碼
                bundle.putString("express_sn", (String) v.getTag(R.string.tag_three));
                bundle.putString("com", (String) v.getTag(R.string.tag_four));
                
                CommonUtils
                        .startActivity((SalesInfoActivity) context, WebAppActivity.class, bundle);
            }
            break;
        }
    }

    /**
     * Caches a row's subviews so findViewById runs only when the row is first inflated.
     */
    private class SalesInfoHolder {
        TextView orderSn;
        TextView account;
        TextView couponFee;
        TextView payAmount;
        TextView linkman;
        TextView addr;
        TextView phone;
        TextView tradeTime;
        TextView expressSn;
        TextView expressName;
        TextView message;
        LinearLayout productContainer; // 商品名称、数量、单价容器
        LinearLayout expressLayout;
        LinearLayout messageLayout;
        Button okButton;
        Button queryButton;
    }
}
