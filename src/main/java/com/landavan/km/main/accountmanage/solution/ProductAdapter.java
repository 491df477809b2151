/*
 * Lists purchasable products with a button label and price chosen by product type, and opens the
 * product-detail screen when the button is pressed. setProducts copies the entries into the
 * adapter's own list and refreshes. getView binds each row and also sets each item's buy behavior
 * as a side effect, so the item handed to the detail screen carries the value the row showed. The
 * context is taken from the first parent seen, and a click navigates only when that context is a
 * JJFAActivity.
 */
package com.landavan.km.main.accountmanage.solution;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.EquipmentSoftWareInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {

    private ArrayList<EquipmentSoftWareInfo> products = new ArrayList<EquipmentSoftWareInfo>();
    /**
     * Taken from the parent on the first getView and kept for image loading and click navigation.
     */
    private Context context;

    public EquipmentSoftWareInfo getProduct(int position) {
        return products.get(position);
    }

    public void setProducts(ArrayList<EquipmentSoftWareInfo> equipmentSoftWareInfos) {
        this.products.clear();
        // Replaces the old entries instead of appending; the caller's list is not kept.
        products.addAll(equipmentSoftWareInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        EquipmentSoftWareInfo info = getProduct(i);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jjfa, parent, false);
            holder.btPay = (Button) convertView.findViewById(R.id.bt_pay);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.loadUrl(context, info.getPhoto_url(), holder.ivIcon);
        holder.tvName.setText(info.getName());
        // Type 1 shows "升级" with behavior 3 when canupgrade is set, otherwise "开通" with behavior
        // 1, priced from the yearly price. Type 2 shows "购买" with behavior 1 and the plain price.
        // Any other type leaves the label and price the recycled row already had.
        if (info.getType() == 1) {
            if (info.isCanupgrade()) {
                holder.btPay.setText("升级");
                /**
                 *  自主购买行为[1单购|2续费|3升级]
                 */
                info.setBuybehavior(3);
            } else {
                holder.btPay.setText("开通");
                info.setBuybehavior(1);
            }
            // The price reads as a small currency sign, the formatted amount, then a small gray
            // "起" suffix.
            holder.tvPrice.setText(Html.fromHtml("<font><small>¥</small></font>" + CommonUtils.formatMoney(info.getYear_price()) + " <font color='#999999'><small>起</small></font>"));
        } else if (info.getType() == 2) {
            holder.btPay.setText("购买");
            info.setBuybehavior(1);
            holder.tvPrice.setText(Html.fromHtml("<font><small>¥</small></font>" + CommonUtils.formatMoney(info.getPrice()) + " <font color='#999999'><small>起</small></font>"));
        }
        // A new listener per bind carries this position's item, so a recycled button opens the
        // right product.
        holder.btPay.setOnClickListener(new BuyClickListener(info));
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvPrice;
        Button btPay;
    }

    class BuyClickListener implements View.OnClickListener {
        private EquipmentSoftWareInfo info;

        public BuyClickListener(EquipmentSoftWareInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // Only the pay button is handled; any other id falls through with no action.
            switch (v.getId()) {

                case R.id.bt_pay:
                    if (context instanceof JJFAActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Key.DATA, info);
                        CommonUtils.startActivity((JJFAActivity) context, JJFAProductInfoActivity.class, bundle);
                    }
                    break;
            }
        }
    }
}
