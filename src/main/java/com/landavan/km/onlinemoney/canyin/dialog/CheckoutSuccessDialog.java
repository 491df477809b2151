/*
 * Shows the amount collected after checkout and lets the user tick whether to print a receipt and
 * whether to clear the table. The constructor builds the dialog, but only show attaches the layout
 * and displays it. The back key and outside touches are blocked, so the OK button is the user's
 * only way to close it. On OK, checkInfo prints if asked, starts a clear-table request if asked,
 * closes the dialog and calls the result listener, in that order. The request's outcome arrives
 * later through handlerSuccess, which replaces the shared current order and posts a table-change
 * event.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.constant.Constants;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager;
import com.landavan.km.onlinemoney.canyin.event.OrderDataUpdataEvent;
import com.landavan.km.onlinemoney.canyin.msg.RequestCloseTable;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.onlinemoney.canyin.util.PrintManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.text.DecimalFormat;

public class CheckoutSuccessDialog implements View.OnClickListener {
    /**
     * Formats with at least one integer digit, exactly two decimals and no grouping: 12.5 shows as
     * "12.50" and 1234.567 as "1234.57".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("###0.00");
    public interface onResultListener{
        public void onResult(DownOrderView orderFood);
    }

    private Dialog mAlertDialog;
    private View mRootView;
    private TextView tv_total;
    private CheckBox cb_print,cb_clean;
    private Button bt_ok;
    private Activity activity;
    /**
     * checkInfo overwrites both flags from the check boxes, so these starting values only mirror
     * the box defaults set in initView.
     */
    private boolean is_print = true; //是否打印
    private boolean is_clean = false; //是否清台

    private onResultListener resultListener;
    private DownOrderView mOrderFood;


    public CheckoutSuccessDialog(Activity context, DownOrderView orderFood){
        mOrderFood = orderFood;
        init(context);
    }

    /**
     * The print and clear-table requests are started before the dialog closes, and the listener is
     * called last, while the clear-table result may still be pending.
     */
    private void checkInfo(){
        is_clean = cb_clean.isChecked();
        is_print = cb_print.isChecked();
        if(is_print) print(mOrderFood);
        clean(is_clean);
        dismiss();
        if(resultListener != null){
            resultListener.onResult(mOrderFood);
        }

    }

    private void clean(boolean is_clean) {
        if(is_clean) {
            closeTable(activity);
        }
    }

    /**
     * Without a network this only shows a toast: the table state is left untouched and no event is
     * posted.
     */
    private void closeTable(final Activity activity) {
        if(!NetworkUtils.checkNetwordNoToast(activity)) {
            Tool.toastShow(activity,R.string.network_error);
            return;
        }
        // The request is built from the singleton's current order, not from the order this dialog
        // was created with.
        DownOrderView info =  DownOrderViewSingle.getDownOrderViewSingle().getCurrentDownOrderView();
        RequestCloseTable closeTable = new RequestCloseTable(info);
        closeTable.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {

            @Override
            protected boolean onHandle(
                    ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                String failMsg = "";
                // A parse failure and an empty body are both reported as clear-table failures
                // through handlerSuccess(info, false); every path of this handler returns true.
                if(!result.isParseSuccess()) {
                    failMsg = "Parse failed";
                    Log.e("",failMsg);
                    Tool.toastShow(activity, "服务端异常");
                    handlerSuccess(info, false);
                    return true;
                }
                ResponseData<String> data = getResponseBody(result);
                if(data == null) {
                    failMsg = "body null";
                    Log.e("",failMsg);
                    Tool.toastShow(activity, "服务端异常");
                    handlerSuccess(info, false);
                    return true;
                }
                // Only state code 1 counts as success. Any other code just shows the server's
                // message when it is non-empty, leaving the table state unchanged and posting no
                // event.
                if(data.getStateCode() == 1) {
                    Log.e("","data");
                    handlerSuccess(info, true);
                } else {
                    failMsg = data.getErrorMessage();
                    if(!TextUtils.isEmpty(failMsg)) {
                        if(failMsg.length() > Constants.SERVER_MAX_LENTH) {
                            failMsg = "服务端异常";
                        }
                        Tool.toastShow(activity, failMsg);
                    }
                }
                return true;
            }
        });
        closeTable.request();
    }

    private void init(Activity context) {
        activity = context;
        mAlertDialog = new Dialog(context, R.style.translucentDialogStyle);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.getWindow().setWindowAnimations(R.style.exitAnimDialog);
        mRootView = View.inflate(context, R.layout.dialog_checkout_success, null);
        mAlertDialog.setCanceledOnTouchOutside(false);
        // initView must run first, because initAction and initBaseView use the views it looks up.
        initView();
        initAction();
        initBaseView();
    }
    private void initAction() {
        bt_ok.setOnClickListener(this);
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // 屏蔽返回键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes both the press and the release of back, so the dialog cannot be closed
                // with it; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

    }

    private void initBaseView() {
        // The net amount is read once, at construction, so later changes to the order do not reach
        // this text.
        tv_total.setText("成功收款¥"+decimalFormat.format(mOrderFood.getNetAccount()));
    }

    private void initView() {
        tv_total = mRootView.findViewById(R.id.tv_chcekout_total);
        cb_print = mRootView.findViewById(R.id.cb_print);
        cb_clean = mRootView.findViewById(R.id.cb_clean);
        cb_print.setChecked(true);
        cb_clean.setChecked(false);
        bt_ok = mRootView.findViewById(R.id.bt_checkout_ok);
    }

    private void print(final DownOrderView order) {
        PrintManager.getPrintManager().printCashierTicket(order.getOrderId(), 0,order.getPayId(),false);
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            // After dismissal the field is null, and isShow then reports false.
            mAlertDialog = null;
        }
    }

    /**
     * Marks the order with table state 1 or 3 and stores the result of resetAllData as the current
     * order in DownOrderViewSingle. It then posts an OrderDataUpdataEvent on the TableChanger bus
     * carrying 400 on success and 300 on failure.
     */
    public void handlerSuccess(DownOrderView order,boolean is_success) {
        if(is_success) {
            order.setTableState(1);  //清台成功
        } else {
            order.setTableState(3);  //清台失败
        }
        Log.e("", " handlerSuccess mHistorySalesMemo start"+ new Gson().toJson(order));
        DownOrderView tempSales =  DownOrderView.resetAllData(order);
        //更新餐桌
        Log.e("", " handlerSuccess mHistorySalesMemo end"+ new Gson().toJson(tempSales));
        DownOrderViewSingle.getDownOrderViewSingle().setCurrentDownOrderView(tempSales);
        EventBusManager.getEventBusManager().getEventBus(EventBusManager.EventBusModule.TableChanger)
                .post(new OrderDataUpdataEvent(tempSales, is_success? 400 : 300));
    }

    public boolean isShow() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_checkout_ok:checkInfo();break;
            default: break;
        }
    }

    public void setResultListener(onResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void show() {
        // The layout is attached here rather than in init, so the dialog has no content until show
        // is first called.
        mAlertDialog.setContentView(mRootView);
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        // Uses integer arithmetic: a 1080-pixel-wide display gives 1080 * 5 / 6 = 900.
        lp.width = display.getWidth() * 5 / 6; //宽度为屏幕的5/6
        mAlertDialog.getWindow().setAttributes(lp);
        if(!isShow()){
            mAlertDialog.show();
        }
    }
}
