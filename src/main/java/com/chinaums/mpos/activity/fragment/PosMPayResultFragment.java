/*
 * Shows the outcome of a card-swipe payment and hands a result bundle back to the host through
 * finishWithResult. The "success" argument decides which layout is inflated, which views initView
 * binds and which branch showPayResult and onClick take. On success, the amount is shown and an
 * order inquiry is sent; its response adds sign-slip rows to the container, copies fields into
 * transactionInfo.payResponse and then reveals the confirm button. On failure, the error text is
 * shown with a rescan button and a give-up link. finishWithSuccess and finishWithFailure build the
 * payStatus, ums_response and other keys that go back to the host.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.AppVersion;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.util.MySlf4jLog;
import com.google.zxing.client.activity.LandscapeMipcaActivityCapture;
import com.google.zxing.client.activity.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 刷卡支付成功显示电子签购单内容
 */
public class PosMPayResultFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Read from the "TransactionInfo" argument in onActivityCreated. On the success path its
     * payResponse is dereferenced without a null check in showPayResult and in the retry
     * runnables, and the inquiry response writes extra fields into it.
     */
    private TransactionInfo transactionInfo;
    /**
     * Bound to R.id.confirm on success and to R.id.scan_again on failure, so onClick decides what
     * a tap means by the success flag, not by which id was bound.
     */
    private Button confirmButton;
    /**
     * Bound only in the success layout, together with amountView; both stay null on the failure
     * path.
     */
    private LinearLayout container;
    private TextView amountView;
    /**
     * Bound only in the failure layout, together with errorInfoView; both stay null on the success
     * path.
     */
    private TextView errorInfoView;
    private TextView giveUpView;
    /**
     * Built in two steps while remarks are read: "dealDate" assigns it and "dealTime" appends a
     * space and the time. For example, date D then time T gives "D T". Because dealDate assigns
     * rather than appends, the result holds both parts only when dealDate comes before dealTime in
     * the list.
     */
    private String dealDateTime;
    /**
     * Tap debounce: onClick clears it and a Timer sets it back after 1500 ms, so any further taps
     * within that window are ignored. It is written on the timer thread and read on the UI thread.
     */
    private boolean clickEnabled = true;

    @Override
    protected String getTitleText() {
        // transactionInfo is only set in onActivityCreated, so a title requested before then comes
        // back as an empty string.
        if (transactionInfo != null) {
            return transactionInfo.title;
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The "success" flag picks the layout, and initView and showPayResult read the same flag
        // to look up ids from it, so all three must agree.
        int layout = arguments.getBoolean("success", false) ?
                R.layout.umsmpospi_pos_code_result_s : R.layout.umsmpospi_pos_code_result_f;
        return layoutInflater.inflate(layout, container, false);
    }

    @Override
    protected void initView(View view){
        // Binds the views of whichever layout onCreateView inflated. The 4 compared with the
        // "visibility" argument equals View.INVISIBLE, so a caller passing that value hides the
        // rescan button and forbids scanning again.
        confirmButton = (Button)view.findViewById(arguments.getBoolean("success", false) ? R.id.confirm : R.id.scan_again);
        if(arguments.getBoolean("success", false)){
            container = (LinearLayout) view.findViewById(R.id.container);
            amountView = (TextView) view.findViewById(R.id.amount);

        }else{
            giveUpView = (TextView) view.findViewById(R.id.give_up);
            errorInfoView = (TextView) view.findViewById(R.id.errorInfo);

            if(4 == arguments.getInt("visibility", View.VISIBLE)){//不允许继续刷码
                confirmButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // showPayResult runs only after this assignment, because both of its branches read
        // transactionInfo or the views bound by initView.
        transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");
        showPayResult();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Page state is reported both here and in onResume, so a fragment that is shown again
            // through hide/show is tracked as well as one that is resumed.
            updatePageState(false, getPageTag());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updatePageState(false, getPageTag());
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the page can only be left through confirm, rescan or
        // give-up.
        if (keyCode == event.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showConfirmDialog(String title, String confirmText, String cancelText, Runnable onConfirm,
                                      Runnable onCancel, String pageName) {
        try {
            // The dialog is delegated to the host activity; any exception raised there is logged
            // and not rethrown.
            getBaseActivity().showConfirmDialog(title, confirmText, cancelText, onConfirm, onCancel, pageName);
        } catch (Exception e) {
            LogUtil.log("basefragment showConfirmDialogFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(logger, e);
        }
    }

    /**
     * 添加支付成功电子签购单
     */
    private void showPayResult(){

        // On success, the amount comes from the pay response first and is replaced later by the
        // inquiry's amount. The confirm button is made visible only in onSuccess, once remarks
        // have arrived.
        if(arguments.getBoolean("success", false)){//支付成功

            amountView.setText(com.chinaums.mpos.StringUtils.formatAmount(transactionInfo.payResponse.amount, 1));

            /**查询订单加载电子签购单
             */
            loadSignRemarks(transactionInfo.payResponse.orderId);

        }else{//支付失败
            errorInfoView.setText(arguments.getString("errInfo"));

            giveUpView.setOnClickListener(this);
            // Shows the rescan button again unless the visibility argument is 4, matching the
            // check made in initView.
            if(4 != arguments.getInt("visibility", View.VISIBLE)){
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
        // The listener is attached in both branches; onClick then uses the success flag to choose
        // between finishing and rescanning.
        confirmButton.setOnClickListener(this);
    }

    /**
     * Transaction fields are copied into the bundle only when payResponse exists. Status keys are
     * fixed at success, unUpload and unPrint, and the JSON uses the SUCCESS main code and the
     * SUCCESS_N_N_N sub code. The cancel action of the slip-load retry dialog also calls this, so
     * a slip that fails to load still ends the trade as a successful payment.
     */
    private void finishWithSuccess(){

        Bundle bundle = new Bundle();
        if(transactionInfo.payResponse != null) {
            TransactionStatusBundle.putTransactionFields(bundle, transactionInfo);
        }

        bundle.putString("payStatus", "success");
        bundle.putString("signatureStatus", "unUpload");
        bundle.putString("printStatus", "unPrint");
        bundle.putString("resultInfo", "success");
        ResponseParam param = new ResponseParam();
        PayResponse response = null;
        if (transactionInfo.payResponse != null){
            response = transactionInfo.payResponse;
        }
        param.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        String jsonStr = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_TRADE_POS, param,  response, Const.MAIN.SUCCESS.getCode(),
                Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS_N_N_N.getCode(), Const.SUB.SUCCESS_N_N_N.getMsg());
        bundle.putString("ums_response",
                jsonStr);
        finishWithResult(bundle);
    }

    /**
     * 加载签购单信息
     * @param orderId 订单号
     */
    private void loadSignRemarks(String orderId) {

        OrderInquiryAction.OrderInquiryRequest request = new OrderInquiryAction.OrderInquiryRequest();
        request.orderId = orderId;
        // signFormat is set to "html" only when checkUapiInstalled returns true; otherwise the
        // request keeps its default.
        if(DeviceIdProvider.checkUapiInstalled(MyApplication.getContext(), true)) {
            request.signFormat = "html";
        }
        // The merchant's configured remarks are copied into a new list, so the request does not
        // share the store's list object; these remarks name the slip fields the inquiry should
        // return.
        List<SignRemarkInfo> remarkInfos = new ArrayList<>();
        remarkInfos.addAll(MerchantInfoStore.getSignRemarks());
        request.remarks = remarkInfos;
        sendRequest(request, NetManager.TIMEOUT.SLOW, OrderInquiryAction.OrderInquiryResponse.class, true, new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                // The timeout and error handlers behave the same way. Each dismisses the loading
                // dialog and offers a choice: confirm calls loadSignRemarks again with the same
                // orderId, with no retry limit, and cancel finishes with success.
                DialogUtils.dismissLoading();
                MySlf4jLog.warn(logger, "签购单加载超时");

                showConfirmDialog(MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_error_pos),
                        MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_get),
                        MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_cancel),
                        new Runnable() {
                            @Override
                            public void run() {
                                loadSignRemarks(transactionInfo.payResponse.orderId);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                finishWithSuccess();
                            }
                        }, getPageTag());
            }

            @Override
            public void onSuccess(Context context, BaseResponse response) {

                MySlf4jLog.info(logger, "签购单加载成功");
                OrderInquiryAction.OrderInquiryResponse orderInquiryResponse = (OrderInquiryAction.OrderInquiryResponse) response;
                try {
                    // A non-empty merOrderId from the original pay response overrides the one
                    // carried by the inquiry response.
                    if(transactionInfo.payResponse != null && StringUtils.isNotEmpty(transactionInfo.payResponse.merOrderId)) {
                        orderInquiryResponse.merOrderId = transactionInfo.payResponse.merOrderId;
                    }

                    amountView.setText(com.chinaums.mpos.StringUtils.formatAmount(orderInquiryResponse.amount, 1));
					transactionInfo.payResponse.phoneNumber = orderInquiryResponse.phoneNumber;
					// Remarks are matched by id, and rows appear in the order the server lists
					// them. merchantName, merchantId, termId, voucherNo, transType, issNo and
					// dealDate add a row with a divider, and dealTime adds one without. operator
					// and paySerialNum are only stored, and any other id is ignored.
					if (orderInquiryResponse.remarks != null && orderInquiryResponse.remarks.size() > 0){
				        for (int i = 0; i < orderInquiryResponse.remarks.size(); i++) {
				            SignRemarkInfo remarkInfo = orderInquiryResponse.remarks.get(i);
	                        if("merchantName".equals(remarkInfo.id)){
	                            // The merchant name fills both the merchant name and the branch
	                            // name fields of the pay response.
	                            transactionInfo.payResponse.billsMercName = remarkInfo.value;
	                            transactionInfo.payResponse.billsMercBranchName = remarkInfo.value;
	                            addResultRow(container, remarkInfo.name, remarkInfo.value, true);
	                        }
	                        if("merchantId".equals(remarkInfo.id)){
	                            addResultRow(container, remarkInfo.name, remarkInfo.value, true);
	                        }
	                        if("termId".equals(remarkInfo.id)){
	                            addResultRow(container, remarkInfo.name, remarkInfo.value, true);
	                        }
	                        if("voucherNo".equals(remarkInfo.id)){
	                            addResultRow(container, remarkInfo.name, remarkInfo.value, true);
	                        }
	                        if("transType".equals(remarkInfo.id)){
	                            addResultRow(container, remarkInfo.name, remarkInfo.value, true);
	                        }
	                        if("issNo".equals(remarkInfo.id)){
	                            transactionInfo.payResponse.issBankName = remarkInfo.value;
	                            addResultRow(container, remarkInfo.name, remarkInfo.value, true);
	                        }
	                        if("dealDate".equals(remarkInfo.id)){
	                            addResultRow(container, remarkInfo.name, remarkInfo.value, true);
	                            dealDateTime = remarkInfo.value;
	                        }
	                        if("dealTime".equals(remarkInfo.id)){
	                            addResultRow(container, remarkInfo.name, remarkInfo.value, false);
	                            dealDateTime += " " + remarkInfo.value;
	                        }
	                        if("operator".equals(remarkInfo.id)){
	                            transactionInfo.payResponse.operator = remarkInfo.value;
	                        }
	                        if("paySerialNum".equals(remarkInfo.id)){
	                            transactionInfo.payResponse.paySerialNum = remarkInfo.value;
	                        }
	                    }
	                    // The combined date-time is written after the loop. The confirm button is
	                    // revealed only when at least one remark came back.
	                    transactionInfo.payResponse.dealDate = dealDateTime;
						confirmButton.setVisibility(View.VISIBLE);
					}
                } catch (Exception e) {
                    // Any exception while reading the response is swallowed, with a toast only in
                    // debug mode. If it happens before the button is revealed, this path leaves
                    // the confirm button as laid out.
                    if (AppConfig.debugMode) {
                        Toast.makeText(context, "接收数据出现问题了吗!", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                DialogUtils.dismissLoading();
                MySlf4jLog.warn(logger, "签购单加载失败 errorMsg=" + errorMsg);
                showConfirmDialog(MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_error_pos),
                        MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_get),
                        MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_cancel),
                        new Runnable() {
                            @Override
                            public void run() {
                                loadSignRemarks(transactionInfo.payResponse.orderId);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                finishWithSuccess();
                            }
                        }, getPageTag());
            }
        });
    }

    /**
     * 向签购单容器添加一行键值信息
     * @param parent 容器
     * @param key 名称
     * @param value 值
     * @param addDivider 是否在该行后添加分隔线
     */
    private void addResultRow(LinearLayout parent, String key, String value, boolean addDivider) {
        // The row is inflated without a parent, so its layout params are set explicitly below. An
        // empty key or value leaves the layout's default text in place.
        LinearLayout row = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.umsmpospi_pos_pay_result_item, null);
        TextView keyView = (TextView) row.findViewById(R.id.key);
        if (StringUtils.isNotEmpty(key)) {
            keyView.setText(key);
        }
        TextView valueView = (TextView) row.findViewById(R.id.value);
        if (StringUtils.isNotEmpty(value)) {
            valueView.setText(value);
        }
        LinearLayout.LayoutParams params;
        if (AppConfig.isPad) {
            float textSize = MyApplication.getContext().getResources().getDimension(R.dimen.umsmpospi_pad_nomal_size);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // On a pad the row has a fixed height of 2.5 times the text size; for example, a 20 px
            // text size gives a 50 px row.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (textSize * 2.5));
        } else {
            float textSize = MyApplication.getContext().getResources().getDimension(R.dimen.umsmpospi_normal_text_size);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // On a phone the row has zero height and weight 1, so rows share the container's space
            // equally.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
        }
        row.setLayoutParams(params);
        parent.addView(row);
        if (addDivider) {
            // The divider is an empty TextView, full width and 1 px high.
            TextView divider = new TextView(getActivity());
            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            parent.addView(divider);
        }
    }

    /**
     * 放弃交易时返回失败或超时结果
     * @param errMsg 错误信息
     */
    private void finishWithFailure(String errMsg){
        // A timeout is detected by comparing errMsg with the tradeTimeOut string: it gives
        // payStatus "timeout" with NETWORK_ERROR and FAIL_NETWORK_T. Anything else gives "fail"
        // with BUSNESS_ERROR. In that case the sub code is the "errorCode" argument, with platform
        // REMOTE, when present, and FAIL_NETWORK_N with platform APP otherwise. errMsg.equals is
        // called directly, so errMsg must be non-null.
        Bundle bundle = new Bundle();

		ResponseParam param = new ResponseParam();
        param.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        // These defaults are overwritten in both branches below.
        String main_code = Const.MAIN.NETWORK_ERROR.getCode();
        String main_msg = Const.MAIN.NETWORK_ERROR.getMsg();
        String sub_code = Const.SUB.FAIL_NETWORK_T.getCode();
        String jsonStr = "";
        if (errMsg.equals(MyApplication.getResString(R.string.umsmpospi_tradeTimeOut))){
            bundle.putString("payStatus", "timeout");
            main_code = Const.MAIN.NETWORK_ERROR.getCode();
            main_msg = Const.MAIN.NETWORK_ERROR.getMsg();
            sub_code = Const.SUB.FAIL_NETWORK_T.getCode();
            jsonStr = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_TRADE_POS, param,  null, main_code,
                    main_msg, sub_code, errMsg);
        }
        else{
            bundle.putString("payStatus", "fail");
            String errorCode = arguments.getString("errorCode");
            if (StringUtils.isNotEmpty(errorCode)) {
                param.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
            }
            if (StringUtils.isNotEmpty(errorCode)) {
                sub_code = errorCode;
            }
            else {
                sub_code = Const.SUB.FAIL_NETWORK_N.getCode();
            }
            main_code = Const.MAIN.BUSNESS_ERROR.getCode();
            main_msg = Const.MAIN.BUSNESS_ERROR.getMsg();
            jsonStr = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_TRADE_POS, param,  null, main_code,
                    main_msg, sub_code, errMsg);
        }
        bundle.putString("signatureStatus", "unUpload");
        bundle.putString("printStatus", "unPrint");
        bundle.putString("resultInfo", errMsg);

        bundle.putString("ums_response",
                jsonStr);
        finishWithResult(bundle);
    }

    @Override
    public void onClick(View view) {
        if (!clickEnabled) {
            return;
        }
        clickEnabled = false;

        // Each accepted tap creates its own Timer; the task cancels that timer after resetting the
        // flag, so the timer's thread ends.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                clickEnabled = true;
                timer.cancel();
            }
        };
        timer.schedule(task, 1500);

        // Confirm finishes the trade on success. On failure it launches the capture activity
        // through the host activity with CAPTURE_RESULT, so the scan result goes to the activity,
        // not to this fragment. Give-up finishes with the errInfo text.
        if(view == confirmButton){
            /**继续刷码支付
             */
            if(arguments.getBoolean("success", false)){
                finishWithSuccess();
            }else {
                //继续刷码
                Intent intent = new Intent();
                intent.setClass(context,
                        AppConfig.isPad ? LandscapeMipcaActivityCapture.class : MipcaActivityCapture.class);
                intent.putExtra("TransactionInfo", transactionInfo);
                getActivity().startActivityForResult(intent, UmsMposActivity.CAPTURE_RESULT);
            }
        }else if(view == giveUpView){
            /*
             * 继续返回
             */
            finishWithFailure(arguments.getString("errInfo"));
        }
    }

}
