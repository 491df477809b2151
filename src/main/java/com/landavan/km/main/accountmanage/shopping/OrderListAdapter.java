/*
 * Renders a list of shopping orders, one row per order, and handles each row's action button.
 * getView chooses the status text, the payment and logistics rows and the button caption from the
 * order's numeric status and type. A tap records the order's status, id and index in shared
 * fields. It then opens the payment screen or a web page, or shows one shared confirm dialog whose
 * confirm button calls back into this adapter, which acts on those recorded fields. markReceived
 * and markRefunding change an order's status and patch its visible row directly instead of
 * rebinding the whole list.
 */
package com.landavan.km.main.accountmanage.shopping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.SHSCOrderInfo;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<SHSCOrderInfo> orders;
    private SHSCMyOrderActivity activity;
    /**
     * Status, order id and list index of the last row whose action button was tapped.
     * ActionClickListener.onClick sets them before the dialog opens and onClick reads them when it
     * is confirmed, so each later tap replaces them.
     */
    int status;
    int orderId;
    int position;
    private HintDialog dialog;

    public OrderListAdapter(ArrayList<SHSCOrderInfo> orders, SHSCMyOrderActivity activity) {
        this.orders = orders;
        this.activity = activity;
        // One dialog serves every row. Its confirm button routes to this adapter's onClick, which
        // tells a refund from a receipt confirmation only by the stored status.
        dialog = new HintDialog(activity);
        dialog.setConfirmListener(this);
        dialog.setupDialog(activity.getResources().getColor(R.color.captcha_color));
    }

    /**
     * Index of the last tapped row as stored at tap time; 0 before any tap.
     */
    public int getPosition() {
        return position;
    }

    public SHSCOrderInfo getOrder(int i) {
        return orders.get(i);
    }

    public void markReceived(ListView listView, int i) {
        // Maps the adapter index to a ListView child index as i minus the first visible position
        // plus one: with first visible position 3 and i = 5, child 3 is used.
        int position = i - (listView.getFirstVisiblePosition() - 1);
        // A negative index returns before the model is changed, so the order keeps its old status.
        if (position < 0) return;
        View view = listView.getChildAt(position);
        // With no child at that index the row is not on screen, so only the model is updated;
        // getView shows "已收货" when the row is next bound.
        if (view == null) {
            getOrder(i).status = 7;
            return;
        }
        // Reuses the holder that getView stored as the row's tag; the texts set here match what
        // case 7 of getView produces.
        ViewHolder holder = (ViewHolder) view.getTag();
        getOrder(i).status = 7;
        holder.stateView.setText("已收货");
        holder.actionButton.setText("退货");
    }

    /**
     * Same index mapping and off-screen handling as markReceived, but moves the order to status 4
     * and hides the action button and divider, as case 4 of getView does.
     */
    public void markRefunding(ListView listView, int i) {
        int position = i - (listView.getFirstVisiblePosition() - 1);
        if (position < 0) return;
        View view = listView.getChildAt(position);
        if (view == null) {
            getOrder(i).status = 4;
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        getOrder(i).status = 4;
        holder.stateView.setText("退款中");
        holder.dividerView.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return getOrder(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once, then cached in a
        // ViewHolder on the view's tag for reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_shsc_myorder, null);
            holder.stateView = (TextView) view.findViewById(R.id.tv_state);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.orderNoView = (TextView) view.findViewById(R.id.tv_ddh);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.quantityView = (TextView) view.findViewById(R.id.tv_num);
            holder.amountView = (TextView) view.findViewById(R.id.tv_amount);
            holder.payView = (TextView) view.findViewById(R.id.tv_pay);
            holder.logisticsView = (TextView) view.findViewById(R.id.tv_wl);
            holder.actionButton = (Button) view.findViewById(R.id.bt_action);
            holder.dividerView = view.findViewById(R.id.line1);
            holder.payLabelView = (TextView) view.findViewById(R.id.textView7);
            holder.logisticsLabelView = (TextView) view.findViewById(R.id.textView8);
            view.setTag(holder);
        } else {
            // A recycled row first hides every optional widget, because each status case below
            // only turns on what it needs; without this, a button or payment row from the previous
            // order would stay visible.
            holder = (ViewHolder) view.getTag();
            holder.payLabelView.setVisibility(View.GONE);
            holder.logisticsLabelView.setVisibility(View.GONE);
            holder.payView.setVisibility(View.GONE);
            holder.logisticsView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
        }
        SHSCOrderInfo order = getOrder(i);
        holder.orderNoView.setText(order.ordersn);
        holder.timeView.setText(order.ctime);
        holder.nameView.setText(order.name);
        holder.quantityView.setText(String.valueOf(order.amount));
        holder.amountView.setText(String.valueOf(order.total)+"元");
        // Status picks the label and action: 1 unpaid with continue-payment, 2 paid, 3 expired, 4
        // refunding, 5 refunded, 6 shipped with confirm-receipt, 7 received with return, 8
        // returning with view-details, 9 completed.
        switch (order.status) {
            case 1:
                holder.stateView.setText("未支付");
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText("继续支付");
                break;
            case 2:
                holder.stateView.setText("已支付");
                // The refund button appears only for type 0 orders; other paid orders get no
                // action.
                if (order.type == 0) {
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText("申请退款");
                }
                holder.payLabelView.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.VISIBLE);
                // paypath 1 is shown as WeChat Pay and any other value as Alipay.
                holder.payView.setText(order.paypath == 1 ? "微信支付" : "支付宝支付");
                break;
            case 3:
                // Expired orders show only the label, and the button stays hidden.
                holder.stateView.setText("已失效");
                break;
            case 4:
                holder.stateView.setText("退款中");
                holder.payLabelView.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(order.paypath == 1 ? "微信支付" : "支付宝支付");
                break;
            case 5:
                holder.stateView.setText("已退款");
                holder.payLabelView.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(order.paypath == 1 ? "微信支付" : "支付宝支付");
                break;
            case 6:
                holder.stateView.setText("已发货");
                holder.payLabelView.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(order.paypath == 1 ? "微信支付" : "支付宝支付");
                // The logistics row is shown only for type 0 orders; the button appears for every
                // shipped order.
                if (order.type == 0) {
                    holder.logisticsLabelView.setVisibility(View.VISIBLE);
                    holder.logisticsView.setVisibility(View.VISIBLE);
                    holder.logisticsView.setText(order.log);
                }
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText("确认收货");
                break;
            case 7:
                holder.stateView.setText("已收货");
                holder.payLabelView.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(order.paypath == 1 ? "微信支付" : "支付宝支付");
                if (order.type == 0) {
                    holder.logisticsLabelView.setVisibility(View.VISIBLE);
                    holder.logisticsView.setVisibility(View.VISIBLE);
                    holder.logisticsView.setText(order.log);
                }
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText("退货");
                break;
            case 8:
                holder.stateView.setText("退货中");
                holder.payLabelView.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(order.paypath == 1 ? "微信支付" : "支付宝支付");
                if (order.type == 0) {
                    holder.logisticsLabelView.setVisibility(View.VISIBLE);
                    holder.logisticsView.setVisibility(View.VISIBLE);
                    holder.logisticsView.setText(order.log);
                }
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText("查看详情");
                break;
            case 9:
                holder.stateView.setText("已完成");
                holder.payLabelView.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(order.paypath == 1 ? "微信支付" : "支付宝支付");
                if (order.type == 0) {
                    holder.logisticsLabelView.setVisibility(View.VISIBLE);
                    holder.logisticsView.setVisibility(View.VISIBLE);
                    holder.logisticsView.setText(order.log);
                }
                break;
        }
        // A new listener per bind captures this row's order and index, so a recycled button never
        // acts on the order it showed before.
        holder.actionButton.setOnClickListener(new ActionClickListener(order, i));
        return view;
    }

    /**
     * Per-row button handler that copies the row's data into the adapter's shared fields, so the
     * dialog confirm in onClick knows which order to act on.
     */
    class ActionClickListener implements View.OnClickListener {
        SHSCOrderInfo order;
        private int position;

        public ActionClickListener(SHSCOrderInfo order, int i) {
            this.order = order;
            position = i;
        }

        @Override
        public void onClick(View view) {
            // These writes happen on every tap, even for statuses that take no action below.
            status = order.status;
            orderId = order.orderid;
            OrderListAdapter.this.position = position;
            Bundle bundle;
            switch(status) {
                // For an unpaid order, stores the order type in prefs and opens the payment screen
                // with the order as a parcel.
                case 1:
                    activity.prefs.saveInt(Key.TYPE, order.type);
                    bundle = new Bundle();
                    bundle.putParcelable(Key.INFO, order);
                    CommonUtils.startActivity(activity, SHSCPayActivity.class, bundle);
                    break;
                // Refund and receipt confirmation only show the dialog here; the request itself is
                // made in the adapter's onClick on confirm.
                case 2:
                    dialog.setTitle("您确定要退款吗？");
                    dialog.show();
                    break;
                case 6:
                    dialog.setTitle("请确认您已收到商品再确认收货");
                    dialog.show();
                    break;
                // Received and returning orders open WebAppActivity with Key.TYPE 17 or 18 plus
                // the order id.
                case 7:
                    bundle = new Bundle();
                    bundle.putInt(Key.TYPE, 17);
                    bundle.putInt("order_id", orderId);
                    CommonUtils.startActivity(activity, WebAppActivity.class, bundle);
                    break;
                case 8:
                    bundle = new Bundle();
                    bundle.putInt(Key.TYPE, 18);
                    bundle.putInt("order_id", orderId);
                    CommonUtils.startActivity(activity, WebAppActivity.class, bundle);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The handler dispatches on the status saved by the last action tap: 6 calls confirmReceipt,
        // 2 requests a refund. The dialog is dismissed in every case.
        if (status == 6) {
            activity.confirmReceipt(orderId);
        } else if (status == 2) {
            activity.refund(orderId);
        }
        dialog.dismiss();
    }

    /**
     * Child views of one row, found once in getView and read back through the view tag by getView,
     * markReceived and markRefunding.
     */
    static class ViewHolder {
        TextView stateView;
        TextView nameView;
        TextView orderNoView;
        TextView timeView;
        TextView quantityView;
        TextView amountView;
        TextView payView;
        TextView logisticsView;
        Button actionButton;
        View dividerView;
        TextView payLabelView;
        TextView logisticsLabelView;
    }

}
