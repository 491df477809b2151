/*
 * Shows a confirmation dialog that summarizes a refunded order and hands the order back when the
 * user confirms. The constructor builds an untitled translucent Dialog, inflates its layout, looks
 * up the text views, wires both buttons and fills every field from the OrderDetailHead, so all
 * values are set before show is called. Confirming calls the listener with the same order object
 * and then dismisses, while cancelling only dismisses. Because dismiss clears the Dialog
 * reference, an instance is shown once.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetailHead;
import com.landavan.km.onlinemoney.canyin.bean.OrderRefundDetailOutput;
import com.landavan.km.onlinemoney.canyin.util.AccuracyUtils;
import com.landavan.km.onlinemoney.canyin.util.Tool;

public class RefundDialog implements View.OnClickListener {
    private Dialog mAlertDialog;
    private Activity mContext;
    private OrderDetailHead mOrderFood;
    private View mRootView;

    private onResultListener resultListener;

    private TextView tv_kamo, tv_pay, tv_total;
    private TextView tv_order_total, tv_id, tv_discount, tv_cash_discount, tv_back,tv_stream,tv_zero;

    /**
     * Set by initBaseView only when the order has at least one refund detail; otherwise it stays
     * 0.
     */
    private float refund_account = 0;
    public RefundDialog(Activity activity, OrderDetailHead mOrderFood) {
        this.mOrderFood = mOrderFood;
        init(activity);
    }

    /**
     * The listener runs before dismiss, so the dialog is still on screen while it runs; with no
     * listener set, confirming just closes it.
     */
    private void checkInfo() {
        if (resultListener != null) {
            resultListener.onResult(mOrderFood);
        }
        dismiss();
    }

    /**
     * initView must run before initBaseView, which writes into the text views that initView looks
     * up.
     */
    private void init(Activity activity) {
        mContext = activity;
        mAlertDialog = new Dialog(mContext, R.style.translucentDialogStyle);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.getWindow().setWindowAnimations(R.style.exitAnimDialog);
        mRootView = View.inflate(mContext, R.layout.dialog_refund_layout, null);
        initView();
        initAction();
        initBaseView();
    }

    private void initAction() {
        mRootView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    private void initBaseView() {
        // A null refund list and an empty one both skip this block, leaving the refund-number view
        // with its layout text; only the first detail's refund number is shown.
        if(mOrderFood.getRefundDetails() != null && mOrderFood.getRefundDetails().size()>0){
            tv_stream.setText(mOrderFood.getRefundDetails().get(0).getRefundNo());
            refund_account = refundAccount();
        }
        //退款金额
        tv_back.setText("¥" + Tool.to2(mOrderFood.getSumRefundMoney()));
        tv_id.setText(mOrderFood.getOrderNo());
        //应收金额
        tv_total.setText("¥" + Tool.to2(mOrderFood.getNetAccount()-mOrderFood.getSumRefundMoney()-mOrderFood.getGiveChange()));
        //订单金额
        tv_order_total.setText("¥" + Tool.to2(mOrderFood.getTotalAccount()));
        //实收金额
        tv_pay.setText("¥" + Tool.to2(AccuracyUtils.sub(mOrderFood.getNetAccount(),mOrderFood.getGiveChange())));
        tv_zero.setText("¥" + Tool.to2(mOrderFood.getEraseMoney()));
        kamo(mOrderFood.getMemDiscountAccount(),tv_kamo,"会员余额：");
        kamo(mOrderFood.getCouponCashAccount(),tv_cash_discount,"代金券抵扣：");
        kamo(mOrderFood.getCouponDiscountAccount(),tv_discount,"折扣券抵扣：");
    }

    private void initView() {
        tv_total = mRootView.findViewById(R.id.tv_total);
        tv_id = mRootView.findViewById(R.id.tv_id_refund);
        tv_order_total = mRootView.findViewById(R.id.tv_total_refund);
        tv_pay = mRootView.findViewById(R.id.tv_pay_refund);
        tv_kamo = mRootView.findViewById(R.id.tv_kamo_refund);
        tv_discount = mRootView.findViewById(R.id.tv_discount_refund);
        tv_cash_discount = mRootView.findViewById(R.id.tv_cash_discount_refund);
        tv_back = mRootView.findViewById(R.id.tv_back_refund);
        tv_stream = mRootView.findViewById(R.id.tv_back_stream_refund);
        tv_zero = mRootView.findViewById(R.id.tv_cash_zero_refund);
    }

    /**
     * Appends the raw double to the label, so 12.5 becomes "会员余额：¥12.5"; a zero or negative amount
     * sets the view to GONE so it takes no space.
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
     * Adds getPayPrice over every refund detail into a float; the caller invokes it only when the
     * list is non-null and non-empty.
     */
    private float refundAccount(){
        float refund = 0;
        for (OrderRefundDetailOutput output : mOrderFood.getRefundDetails()){
            refund += output.getPayPrice();
        }
        return refund;
    }

    /**
     * Acts only on a showing dialog; calling it again, or before show, does nothing.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
        }
    }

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

    public void setResultListener(onResultListener callBack) {
        this.resultListener = callBack;
    }

    public void show() {
        mAlertDialog.setContentView(mRootView);
        Display display = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams dialogParams = mAlertDialog.getWindow().getAttributes();
        // Width is nine tenths of the display with int division, e.g. 1080 px gives 972.
        dialogParams.width = display.getWidth() * 9 / 10;
        mAlertDialog.getWindow().setAttributes(dialogParams);
        // Content and width are reapplied on every call, but an open dialog is not shown a second
        // time.
        if (!isShow()) {
            mAlertDialog.show();
        }
    }

    public interface onResultListener {
        void onResult(OrderDetailHead mOrderFood);

    }
}
