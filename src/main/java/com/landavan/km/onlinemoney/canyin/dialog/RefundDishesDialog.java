/*
 * Shows the dishes chosen for a refund with their totals, and hands the dish list back when the
 * user confirms. The constructor keeps the RefundDishes and takes its order details as an
 * ArrayList. It then builds an untitled translucent Dialog, inflates a body layout and a separate
 * footer layout, finds the views, wires the footer's buttons and fills the list and totals. The
 * inner adapter reads the same orderDataList field that is passed to the listener, so the rows and
 * the result share one list. Confirming calls the listener and dismisses, cancelling only
 * dismisses, and a dismissed instance cannot be shown again.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetails;
import com.landavan.km.onlinemoney.canyin.bean.RefundDishes;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.view.ListViewForScrollView;

import java.util.ArrayList;

public class RefundDishesDialog implements View.OnClickListener {

    //  全局变量
    private Activity mContext;
    /**
     * mFootView holds the cancel and confirm buttons and sits below the dish rows as a list
     * footer, so the buttons scroll with the dishes.
     */
    private View mRootView, mFootView;
    private Dialog mAlertDialog;

    //  ui部分
    private TextView tv_hint, tv_total, tv_refund_total, tv_pay, tv_kamo, tv_discount, tv_cash_dis;
    private ListViewForScrollView activity_food_list;
    private onResultListener resultListener;

    //  数据部分
    private ActivityFoodChooseAdapter foodAdapter;

    private ArrayList<OrderDetails> orderDataList;

    private RefundDishes refundDishes;

    public RefundDishesDialog(Activity activity, RefundDishes refundDishes) {
        this.refundDishes = refundDishes;
        // getOrderDetails must return an ArrayList or this cast throws ClassCastException during
        // construction.
        orderDataList=(ArrayList<OrderDetails>) refundDishes.getOrderDetails();
        init(activity);
    }

    /**
     * 回调退菜列表并关闭Dialog
     */
    private void checkInfo() {
        if (resultListener != null) {
            // The listener receives the dialog's own list reference, so any change it makes to the
            // list is also seen by the adapter.
            resultListener.onResult(orderDataList);
        }
        dismiss();
    }

    private void init(Activity activity) {
        mContext = activity;

        mAlertDialog = new Dialog(mContext, R.style.translucentDialogStyle);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.getWindow().setWindowAnimations(R.style.exitAnimDialog);

        mRootView = View.inflate(mContext, R.layout.dialog_refund_dishes_layout, null);
        mFootView = View.inflate(mContext, R.layout.dialog_order_foot_layout, null);

        // initView must come first, because it looks up the views that initBaseView writes into
        // and adds the footer before updataFoodList sets the adapter.
        initView();
        initAction();
        initBaseView();
    }

    private void initAction() {
        mFootView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        mFootView.findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    private void initBaseView() {
        // The list is bound before the totals are written; a null detail list leaves the ListView
        // with no adapter.
        updataFoodList();

        // Both this view and tv_pay show getPayAccount, while tv_refund_total shows
        // getTotalAccount.
        tv_total.setText("¥" + Tool.to2(refundDishes.getPayAccount()));

        tv_refund_total.setText("¥" + Tool.to2(refundDishes.getTotalAccount()));

        tv_pay.setText("¥" + Tool.to2(refundDishes.getPayAccount()));

        kamo(refundDishes.getMemDiscountAccount(), tv_kamo, "会员余额：");
        kamo(refundDishes.getCouponCashAccount(), tv_cash_dis, "代金券抵扣：");
        kamo(refundDishes.getCouponDiscountAccount(), tv_discount, "折扣券抵扣：");

    }

    private void initView() {
        tv_hint = (TextView) mRootView.findViewById(R.id.tv_hint);
        tv_total = (TextView) mRootView.findViewById(R.id.tv_total);
        tv_refund_total = (TextView) mRootView.findViewById(R.id.tv_total_refund);
        tv_pay = (TextView) mRootView.findViewById(R.id.tv_pay_refund);
        tv_discount = (TextView) mRootView.findViewById(R.id.tv_discount_refund);
        tv_cash_dis = (TextView) mRootView.findViewById(R.id.tv_cash_discount_refund);
        tv_kamo = (TextView) mRootView.findViewById(R.id.tv_kamo_refund);

        activity_food_list = (ListViewForScrollView) mRootView.findViewById(R.id.refund_food_list);
        // The footer is added here, before initBaseView attaches the adapter, which is the order
        // ListView requires on platform versions before KitKat.
        activity_food_list.addFooterView(mFootView);

    }

    /**
     * A positive amount shows the label followed by the raw double, e.g. "代金券抵扣：¥5.0"; zero or
     * below hides the view with GONE.
     */
    private void kamo(double kamo, TextView tv, String kamo_tip) {
        if (kamo > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(kamo_tip + "¥" + kamo);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏Dialog
     */

    public void dismiss() {
        // The reference is cleared after dismissing, so this instance cannot be shown again once
        // closed.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * 判断是否在显示
     */
    public boolean isShow() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_confirm:
                checkInfo();
                break;
        }
    }

    /**
     * 设置选择结果的接口
     */

    public void setResultListener(onResultListener callBack) {
        this.resultListener = callBack;
    }

    /**
     * 显示Dialog
     */
    public void show() {
        mAlertDialog.setContentView(mRootView);
        Display d = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        // Nine tenths of the display width with int division, e.g. 720 px gives 648.
        lp.width = d.getWidth() * 9 / 10;
        mAlertDialog.getWindow().setAttributes(lp);

        mAlertDialog.show();
    }

    public interface onResultListener {
        void onResult(ArrayList<OrderDetails> orderDataList);

    }

    /**
     * Each call creates a fresh adapter over orderDataList, and a null list returns without
     * attaching one.
     */
    public void updataFoodList() {

        if (orderDataList == null) {
            return;
        }
        foodAdapter = new ActivityFoodChooseAdapter();
        activity_food_list.setAdapter(foodAdapter);
    }

    private class ActivityFoodChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reached only with a non-null list, because updataFoodList skips creating the adapter
            // otherwise.
            return orderDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id, since the rows carry no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RefundDishesDialog.ActivityFoodChooseAdapter.ViewHolder holder = null;
            // A new row is inflated once and its four text views are cached in its tag; recycled
            // rows read them back from the tag instead of calling findViewById again.
            if (convertView == null) {
                holder = new RefundDishesDialog.ActivityFoodChooseAdapter.ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_refund_dishes, null);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_refund);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price_refund);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num_refund);
                holder.tv_total =  convertView.findViewById(R.id.tv_total_refund);
                convertView.setTag(holder);
            } else {
                holder = (RefundDishesDialog.ActivityFoodChooseAdapter.ViewHolder) convertView.getTag();
            }
            OrderDetails data = orderDataList.get(position);

            if (data != null) {
                holder.tv_name.setText(data.getFoodName());
                holder.tv_price.setText("" + Tool.to2(data.getPrice()));
                // The quantity gets an "X" prefix, so an account of 2 shows "X2"; the unit price
                // has no currency sign while the line total does.
                holder.tv_num.setText("X" + data.getAccount());
                holder.tv_total.setText("¥" + Tool.to2(data.getTotalPrice()));
            }

            return convertView;
        }

        private class ViewHolder {


            TextView tv_name;

            TextView tv_price;

            TextView tv_num;

            TextView tv_total;

        }

    }
}
