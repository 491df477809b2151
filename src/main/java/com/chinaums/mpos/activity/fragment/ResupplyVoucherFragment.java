/*
 * Looks up the original order as soon as the fragment's activity is created, using the orderId in
 * the passed TransactionInfo. On success it builds a minimal PayResponse holding only the order id
 * and amount, sets the parsed amount and opens the voucher page with that TransactionInfo. Errors
 * and timeouts end the fragment with a failure bundle and ums_response JSON. Unlike the refund
 * confirm flow, every failure here uses the same business-error main code and the
 * FAIL_RESUPPLY_F_N_N sub code; only the platform and message vary.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * 补发签购单：查到原订单后进入签购单页面（重打或发送电子签购单）。
 */
public class ResupplyVoucherFragment extends BaseFragment {

    /**
     * Set from the arguments before the request and read again in the success callback.
     */
    private TransactionInfo transactionInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_default, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing TransactionInfo makes the orderId read below throw NullPointerException.
        transactionInfo = arguments.getParcelable("TransactionInfo");
        GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
        request.orderId = transactionInfo.orderId;
        request.noDetailInfo = "";
        sendRequest(request, NetManager.TIMEOUT.NORMAL, GetOrderInfoAction.Response.class, true, new NetCallback() {
            @Override
            public void onSuccess(Context ctx, BaseResponse response) {
                GetOrderInfoAction.Response order = (GetOrderInfoAction.Response) response;
                // Only orderId and amount are filled, so the voucher page sees every other
                // PayResponse field at its default.
                PayResponse payResponse = new PayResponse();
                payResponse.orderId = order.orderId;
                payResponse.amount = order.orderAmt;
                transactionInfo.payResponse = payResponse;
                // The order amount arrives as a string and is converted with
                // StringUtils.parseAmount before the page switch.
                transactionInfo.amount = StringUtils.parseAmount(order.orderAmt);
                Bundle bundle = new Bundle();
                bundle.putParcelable("TransactionInfo", transactionInfo);
                switchPage("page_electric_voucher", bundle, PageSwitcherConst.AnimType.NONE);
            }

            @Override
            public void onError(Context ctx, String errorCode, String errorMsg, BaseResponse response) {
                // A non-empty server code marks the failure as REMOTE, otherwise APP; the server's
                // code itself is not passed on, only its message.
                finishWithFailure(StringUtils.isNotEmpty(errorCode) ? Const.SUB_CODE_PLATFORM.REMOTE : Const.SUB_CODE_PLATFORM.APP, errorMsg);
            }

            @Override
            public void onTimeout(Context ctx) {
                // A timeout reports as APP with the standard network-timeout message.
                finishWithFailure(Const.SUB_CODE_PLATFORM.APP, Const.SUB.FAIL_NETWORK_T.getMsg());
            }
        });
    }

    private void finishWithFailure(Const.SUB_CODE_PLATFORM platform, String message) {
        // The type is fixed at 3, the resupply-voucher type in the TransactionInfo list, instead
        // of being read from transactionInfo.
        Bundle result = TransactionStatusBundle.putFailStatusWithInfo(new Bundle(), 3, message);
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = platform.getCode();
        result.putString("ums_response", TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_TRADE_RESUPPLY_VOUCHER,
                responseParam, null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                Const.SUB.FAIL_RESUPPLY_F_N_N.getCode(), message));
        finishWithResult(result);
    }
}
