/*
 * Renders purchase orders in a ListView and wires each row's single action button to the next step
 * for that order. getView fills in the order time, a status label mapped from status_code and a
 * totals line, then rebuilds a nested list of product views. bindActionButton decides whether the
 * button shows and what it says, and OrderButtonListener acts on the click. The listener does
 * anything only when the adapter's context, captured from the first parent seen in getView, is a
 * MerchandiseOrderActivity. Through that activity it opens a close-reason dialog, starts the
 * shipment screen or opens a logistics web page.
 */
package com.landavan.km.main.records.merchandise;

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
import com.landavan.km.bean.GoodsSalesInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.OrderCloseDialog;
import com.landavan.km.main.records.ShipmentsActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCloseOrder;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.RefundGoodsView;

import java.util.ArrayList;

/**
 * 商品购买列表适配器
 */
public class OrderRecordAdapter extends BaseAdapter {

    /**
     * The same list object the caller passes in, and getOrders hands it back, so entries the owner
     * adds appear after notifyDataSetChanged.
     */
    private ArrayList<GoodsSalesInfo> orders;
    /**
     * When true, the close and ship buttons are hidden; the logistics button does not depend on
     * it.
     */
    private boolean chainMode; // 连锁店模式
    /**
     * Set from the first getView parent and kept afterwards; the click handlers cast it to
     * MerchandiseOrderActivity.
     */
    private Context context;

    OrderRecordAdapter(ArrayList<GoodsSalesInfo> orders, boolean chainMode) {
        this.orders = orders;
        this.chainMode = chainMode;
    }

    private static class OrderViewHolder {
        TextView orderTimeText; // 交易时间
        TextView statusText; // 交易状态
        TextView amountText; // 总数量和金额
        Button payButton; // 操作
        LinearLayout productsLayout; // 商品列表
    }

    public GoodsSalesInfo getOrder(int i) {
        return orders.get(i);
    }

    public ArrayList<GoodsSalesInfo> getOrders() {
        return orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        OrderViewHolder holder;
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_goods_info, parent, false);
            holder.orderTimeText = convertView.findViewById(R.id.tv_goods1);
            holder.statusText = convertView.findViewById(R.id.tv_goods2);
            holder.amountText = convertView.findViewById(R.id.tv_goods3);
            holder.payButton = convertView.findViewById(R.id.bt_ok);
            holder.productsLayout = convertView.findViewById(R.id.ll_goods);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        GoodsSalesInfo gsi = getOrder(position);
        holder.orderTimeText.setText("交易时间:" + gsi.create_time);
        holder.statusText.setText(getStatusText(gsi.status_code));
        // The values are joined by string concatenation with no formatting, so a product_number of
        // 2 reads 共计2件商品.
        String amount = "共计" + gsi.product_number + "件商品   合计: ¥" + gsi.pay_amount
                + "(含快递费: ¥" + gsi.deliver_fee + ")";
        holder.amountText.setText(amount);

        //销售商品具体 order detail
        holder.productsLayout.removeAllViews();
        // The layout was emptied first because a recycled row still holds the previous order's
        // product views. One RefundGoodsView is then built per product, and a null or empty list
        // leaves the area blank.
        ArrayList<GoodsSalesInfo.Product> products = gsi.product_list;
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                GoodsSalesInfo.Product p = products.get(i);
                RefundGoodsView view = new RefundGoodsView(parent.getContext(), p);
                view.setOrder_id(gsi.order_id);
                String productName = p.product_name;
                String discountPrice = p.discount_price + "";
                String price = p.price + "";
                String number = p.number + "";
                String url = p.img_url;
                // True only for the final product in the list.
                boolean isLast = (i == products.size() - 1);
                // Any positive group_id marks the product as grouped; zero or a negative value
                // does not.
                boolean isGroup = (p.group_id > 0 ? true : false);
                view.bindData(productName, discountPrice, price, number, url, isLast, isGroup, p.attribute, p.is_refund, p.status_code);
                holder.productsLayout.addView(view);
            }
        }

        // 操作
        bindActionButton(gsi, holder.payButton);
        return convertView;
    }


    /**
     * Every branch sets the button's visibility explicitly. This matters because rows are
     * recycled, and a button left visible for one order would otherwise carry over to the next.
     * Status 0 shows 关闭订单 and status 7 shows 发货, both only outside chain mode. Status 8 shows 查询物流
     * only when express_sn is non-empty, and every other status hides the button.
     */
    private void bindActionButton(final GoodsSalesInfo data, Button bt) {
        int status = data.status_code;
        if (status == 0) { // 待付款
            if (!chainMode) {
                bt.setVisibility(View.VISIBLE);
                bt.setText("关闭订单");
                // A new listener is attached on each bind, so a click always refers to the order
                // currently shown in this recycled row.
                OrderButtonListener listener = new OrderButtonListener(data);
                bt.setOnClickListener(listener);
            } else {
                bt.setVisibility(View.GONE);
            }
        } else if (status == 7) { // 待发货
            if (!chainMode) {
                bt.setVisibility(View.VISIBLE);
                bt.setText("发货");
                OrderButtonListener listener = new OrderButtonListener(data);
                bt.setOnClickListener(listener);
            } else {
                bt.setVisibility(View.GONE);
            }
        } else if (status == 8) { // 已发货
            if (!TextUtils.isEmpty(data.express_sn)) {
                bt.setVisibility(View.VISIBLE);
                bt.setText("查询物流");
                OrderButtonListener listener = new OrderButtonListener(data);
                bt.setOnClickListener(listener);
            }else {
                bt.setVisibility(View.GONE);
            }
        } else { // 隐藏按钮
            bt.setVisibility(View.GONE);
        }

    }

    /**
     * Maps codes 0 to 9 to labels; any other code returns an empty string, which leaves the status
     * text blank.
     */
    private String getStatusText(int status) {
        switch (status) {
            case 0:
                return "待支付";
            case 1:
                return "交易成功";
            case 2:
                return "已关闭";
            case 3:
                return "退款中";
            case 4:
                return "退款完成";
            case 5:
                return "拼团中";
            case 6:
                return "待兑换";
            case 7:
                return "待发货";
            case 8:
                return "已发货";
            case 9:
                return "拼团失败";
            default:
                break;
        }
        return "";
    }

    /**
     * An inner, non-static class, so it reads the adapter's context field at click time.
     */
    private class OrderButtonListener implements View.OnClickListener {
        private GoodsSalesInfo order;

        OrderButtonListener(GoodsSalesInfo order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_ok) {
                // The status is read again when the click happens. Status 7 acts only while
                // express_sn is empty, and status 8 only while it is non-empty.
                if (order.status_code == 0) { // 待付款
                    // With any other kind of context the click does nothing.
                    if (context instanceof MerchandiseOrderActivity) {
                        OrderCloseDialog dialog = new OrderCloseDialog();
                        dialog.show(((MerchandiseOrderActivity) context).getFragmentManager(), "OrderCloseDiglog");
                        // The listener is set after show. Choosing a reason sends a POST close
                        // request with request code 1, after the order is handed to the activity
                        // through setGoodsSalesInfo.
                        dialog.setListener(new OrderCloseDialog.ReasonListener() {
                            @Override
                            public void onReasonSelected(String reason) {
                                RequestCloseOrder request = new RequestCloseOrder("/product/closeorder");
                                request.setCancel_reason(reason);
                                request.setOrder_id(order.order_id);
                                ((MerchandiseOrderActivity) context).setGoodsSalesInfo(order);
                                ((MerchandiseOrderActivity) context).sendRequest(new NetRequest(request, 1).setMethod(NetRequest.METHOD.POST));
                            }
                        });
                    }
                } else if (order.status_code == 7 && TextUtils.isEmpty(order.express_sn)) { // 待发货
                    if(context instanceof MerchandiseOrderActivity) {
                        // The order id goes under Key.DATA, and the order is stored on the
                        // activity before ShipmentsActivity starts with request code 99.
                        Bundle bd = new Bundle();
                        bd.putInt(Key.DATA, order.order_id);
                        ((MerchandiseOrderActivity) context).setGoodsSalesInfo(order);
                        CommonUtils.startActivityForResult((MerchandiseOrderActivity) context, ShipmentsActivity.class, 99, bd);
                    }
                } else if (order.status_code == 8 && !TextUtils.isEmpty(order.express_sn)) { // 已发货
                    if(context instanceof MerchandiseOrderActivity) {
                        Bundle bd = new Bundle();
                        // The type 24, the express_sn and order.code (stored under "com") are
                        // passed to WebAppActivity.
                        bd.putInt(Key.TYPE, 24);
                        bd.putString("express_sn", order.express_sn);
                        bd.putString("com", order.code);
                        CommonUtils.startActivity((MerchandiseOrderActivity) context, WebAppActivity.class, bd);
                    }
                }
            }
        }
    }
}
