/*
 * Shows a list of orders as rows and turns each order's status string into the row's state label,
 * payment line and action button. getView inflates or reuses a row, restores the label's original
 * colors, lets applyStatus set the status-dependent views, then fills the order fields and binds a
 * fresh OrderActionListener. That listener either opens the order details, or shows a confirm
 * dialog and, once confirmed, sends a cancel request through the hosting MyOrderActivity. The
 * context used by applyStatus and the listener is taken from the first parent seen by getView, so
 * it is only set after a row has been bound.
 */
package com.landavan.km.main.accountmanage.solution;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.OrderInfo;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCancelOrder;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so a reused row skips the lookups; stateColors holds the state
     * label's colors as inflated, so a later bind can undo a color change left by an earlier one.
     */
    private static class OrderViewHolder {
        TextView stateText, orderNoText, timeText, nameText, numText,
                amountText, payText, payLabel;
        Button actionButton;
        View divider;
        ColorStateList stateColors;

    }

    /**
     * One instance is made per bind, carrying that row's order id and status; the same instance
     * also serves as the dialog's confirm and cancel listener.
     */
    private class OrderActionListener implements View.OnClickListener {
        private int orderId;
        private String orderStatus;
        /**
         * Built on the first cancel tap and kept, so later taps on the same row reuse one dialog.
         */
        private HintDialog dialog;

        OrderActionListener(int orderId, String orderStatus) {
            this.orderId = orderId;
            this.orderStatus = orderStatus;
        }

        private void showCancelDialog() {
            if (dialog == null) {
                dialog = new HintDialog(context);
            }
            // Registering this listener on the dialog routes its button clicks back into onClick,
            // where the bt_confirm and bt_cancel cases tell them apart.
            dialog.setConfirmListener(this);
            dialog.setCancelListener(this);
            dialog.setHint("提示");
            dialog.setupDialog(context.getResources().getColor(R.color.color_green1));
            dialog.setTitle("你确定要取消订单吗?");

            dialog.setCanceledOnTouch(true);

            dialog.show();
        }

        @Override
        public void onClick(View v) {
            Bundle bundle;
            switch (v.getId()) {
                case R.id.bt_action:
                    // Status "1" (pending payment) opens OrderInfoActivity with the order id and
                    // the caller name; if the context is not a MyOrderActivity, nothing happens.
                    if ("1".equals(orderStatus)) {
                        bundle = new Bundle();
                        bundle.putInt("orderId", orderId);
                        bundle.putString("Activity", "MyOrderActivity");

                        if (context instanceof MyOrderActivity) {
                            CommonUtils.startActivity((MyOrderActivity) context, OrderInfoActivity.class, bundle);
                        }
                    } else if ("2".equals(orderStatus)) {
                        // Status "2" sends nothing yet; the cancel request waits for the dialog's
                        // confirm button.
                        showCancelDialog();
                    }
                    break;
                case R.id.bt_confirm:
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    if (context instanceof MyOrderActivity) {
                        // The cancel request is a GET carrying only the order id, sent through the
                        // activity's sendRequest and tagged with request code 2.
                        RequestCancelOrder requestCancelOrder = new RequestCancelOrder("/merchant/CancelOrder");
                        requestCancelOrder.setOrder_id(orderId);
                        ((MyOrderActivity) context).sendRequest(new NetRequest(requestCancelOrder, 2).setMethod(NetRequest.METHOD.GET).buildUIDefault());
                    }
                    break;
                case R.id.bt_cancel:
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Owned by the adapter; setOrders replaces its contents rather than the list object, so later
     * changes to the caller's list do not show up here.
     */
    private ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();

    private Context context;

    /**
     * Each handled status sets the visibility of the pay label, pay text, divider and action
     * button, so a recycled row does not keep another order's layout; a status outside "1" to "5"
     * leaves a at -1, matches no case and changes none of these views.
     */
    private void applyStatus(TextView tvState, View line1, Button btAction,
                             OrderInfo order, TextView tvPayK, TextView tvPayV) {
        String orderStatus = order.getOrder_status();
        // Maps the status strings to indexes: "1" gives 0, "2" gives 1, and so on up to "5", which
        // gives 4.
        int a = -1;
        switch (orderStatus) {
            case "1":
                a = 0;
                break;
            case "2":
                a = 1;
                break;
            case "3":
                a = 2;
                break;
            case "4":
                a = 3;
                break;
            case "5":
                a = 4;
                break;
        }
        switch (a) {
            case 0:// 待付款
                tvState.setText("待付款");
                tvPayK.setVisibility(View.GONE);
                tvPayV.setVisibility(View.GONE);
                line1.setVisibility(View.VISIBLE);
                btAction.setVisibility(View.VISIBLE);
                btAction.setText("继续支付");

                break;
            case 1:// 交易成功
                tvState.setText("交易成功");
                // For a successful trade, the action button appears, reading as a cancel button,
                // only when the order allows cancelling; the listener's status "2" branch then
                // shows the confirm dialog.
                if (order.isCancancel()) {
                    line1.setVisibility(View.VISIBLE);
                    btAction.setVisibility(View.VISIBLE);
                    btAction.setText("取消订单");
                } else {
                    line1.setVisibility(View.GONE);
                    btAction.setVisibility(View.GONE);
                }
                tvPayK.setVisibility(View.VISIBLE);
                tvPayV.setVisibility(View.VISIBLE);
                tvPayV.setText("微信支付");

                break;
            case 2:// 交易关闭
                tvState.setText("交易关闭");
                // Closed is the only status that recolors the label, which is why getView restores
                // the saved colors before each call.
                tvState.setTextColor(context.getResources().getColor(R.color.text_normal));
                tvPayK.setVisibility(View.GONE);
                tvPayV.setVisibility(View.GONE);

                line1.setVisibility(View.GONE);
                btAction.setVisibility(View.GONE);

                break;
            case 3:// 退款成功
                tvState.setText("退款成功");
                tvPayK.setVisibility(View.VISIBLE);
                tvPayV.setVisibility(View.VISIBLE);
                tvPayV.setText("微信支付");

                line1.setVisibility(View.GONE);
                btAction.setVisibility(View.GONE);
                break;
            case 4:// 退款失败
                tvState.setText("退款失败");
                tvPayK.setVisibility(View.VISIBLE);
                tvPayV.setVisibility(View.VISIBLE);
                tvPayV.setText("微信支付");

                line1.setVisibility(View.GONE);
                btAction.setVisibility(View.GONE);
                break;
        }

    }

    public OrderInfo getOrder(int position) {
        return orders.get(position);
    }

    /**
     * The adapter's own list is cleared and refilled in place; no view refresh is triggered here.
     */
    public void setOrders(ArrayList<OrderInfo> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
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
        // The row position doubles as the item id, so ids follow positions rather than orders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder viewHolder;
        // The adapter has no constructor taking a context, so it comes from the first parent;
        // applyStatus and OrderActionListener use it and run only after this point.
        if (context == null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            viewHolder = new OrderViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_my_order, parent, false);

            viewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
            // Captured once per inflated row, before any status branch can change the label's
            // color.
            viewHolder.stateColors = viewHolder.stateText.getTextColors();
            viewHolder.orderNoText = (TextView) convertView.findViewById(R.id.tv_ddh);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.payLabel = (TextView) convertView.findViewById(R.id.textView7);
            viewHolder.payText = (TextView) convertView.findViewById(R.id.tv_pay);
            viewHolder.actionButton = (Button) convertView.findViewById(R.id.bt_action);
            viewHolder.divider = convertView.findViewById(R.id.line1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }
        OrderInfo order = getOrder(position);
        // A reused row may still carry the grey from a closed order, so the label goes back to its
        // inflated colors before the status is applied.
        viewHolder.stateText.setTextColor(viewHolder.stateColors);
        applyStatus(viewHolder.stateText, viewHolder.divider,
                viewHolder.actionButton, order, viewHolder.payLabel,
                viewHolder.payText);

        viewHolder.orderNoText.setText(order.getOrder_no());
        viewHolder.timeText.setText(order.getOrder_payno());
        String byContent = order.getOrder_content();
        // Only the text before the last line break is shown: for "A\r\nB" the break is at index 1
        // and "A" is shown; with no break (-1) or a break at index 0, the whole text is shown.
        int index = byContent.lastIndexOf("\r\n");
        viewHolder.nameText.setText(index > 0 ? byContent.substring(0, index)
                : byContent);
        viewHolder.numText.setText(order.getCreation_time());
        viewHolder.amountText.setText(CommonUtils.formatMoney(order.getAmount())
                + "元");

        // A new listener is bound each time because the recycled button must act on this order's
        // id and status, not on the row it last showed.
        viewHolder.actionButton.setOnClickListener(new OrderActionListener(
                order.getId(), order.getOrder_status()));

        return convertView;
    }

}
