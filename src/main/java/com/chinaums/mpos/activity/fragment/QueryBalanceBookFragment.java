/*
 * Balance query done as a booking step. A zero-amount booking request is filled in, and a
 * successful booking opens the card-swipe page with the returned order id in a new
 * TransactionInfo. Booking failure or timeout finishes the page with a "fail" bundle whose
 * ums_response JSON is tagged UMS_TRADE_QUERY_BALANCE. The three on* overrides receive the booking
 * outcome; fillRequest supplies the request fields.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;

import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * <pre>
 * 查询余额预订单
 * 
 */
public class QueryBalanceBookFragment extends AbstractBookAnOrderFragment {
    /**
     * The subCode parameter becomes the response's sub_code_platform, while subCodeOri is the sub
     * code written into the JSON.
     */
    private String buildResponse(Const.Transaction transaction, String subCode, 
            String mainCode, String mainMsg,
            String subCodeOri, String subMsg) {
        ResponseParam rp = new ResponseParam();
        rp.sub_code_platform = subCode;
        return TransactionStatusBundle.toResponseJson(
                transaction,
                rp,
                null,
                mainCode,
                mainMsg,
                subCodeOri,
                subMsg);
    }
    
    @Override
    protected void fillRequest(ThirdPartyBookOrderAction.Request request, Bundle bundle) {
        // No money moves, so the booking carries an amount of "0".
        request.amount = "0";
        request.msgType = "61000507";
    }

    @Override
    protected void onBookSuccess(ThirdPartyBookOrderAction.Response response, Bundle bundle) {
        // The order id is passed through the bundle to showSwipeCardPage, which copies it into the
        // TransactionInfo.
        bundle.putString("orderId", response.orderId);
        showSwipeCardPage(bundle);
    }

    @Override
    protected void onBookFail(BaseResponse baseResponse, String errorCode, String errorMessage, Bundle bundle) {
        Bundle b = new Bundle();

        b.putString("resultStatus", "fail");
        b.putString("resultInfo",
                errorMessage);
        String ums_response = null;
        // A non-empty errorCode is a backend error and passes through as the sub code, attributed
        // to the remote platform. Otherwise the failure is reported as a network error from the
        // app with FAIL_NETWORK_N. In both cases errorMessage is the sub message.
        if (StringUtils.isNotEmpty(errorCode)) {
            // 后台返回的报错信息
            ums_response = buildResponse(
                    Const.Transaction.UMS_TRADE_QUERY_BALANCE,
                    Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                    errorCode,
                    errorMessage);
            b.putString("ums_response", ums_response);
        } else {
            // 终端通信失败状态
            ums_response = buildResponse(
                    Const.Transaction.UMS_TRADE_QUERY_BALANCE,
                    Const.SUB_CODE_PLATFORM.APP.getCode(),
                    Const.MAIN.NETWORK_ERROR.getCode(),
                    Const.MAIN.NETWORK_ERROR.getMsg(),
                    Const.SUB.FAIL_NETWORK_N.getCode(),
                    errorMessage);
        }
        b.putString("ums_response", ums_response);
        finishWithResult(b);
    }

    @Override
    protected void onBookTimeout(Bundle bundle) {
        // resultInfo is the literal "timeout". The JSON uses sub code FAIL_NETWORK_N with the
        // message taken from FAIL_NETWORK_T.
        Bundle b = new Bundle();
        b.putString("resultStatus", "fail");
        b.putString("resultInfo",
                "timeout");
        String ums_response = buildResponse(
                Const.Transaction.UMS_TRADE_QUERY_BALANCE,
                Const.SUB_CODE_PLATFORM.APP.getCode(),
                Const.MAIN.NETWORK_ERROR.getCode(),
                Const.MAIN.NETWORK_ERROR.getMsg(),
                Const.SUB.FAIL_NETWORK_N.getCode(),
                Const.SUB.FAIL_NETWORK_T.getMsg());
        b.putString("ums_response", ums_response);
        finishWithResult(b);
    }
    
    /**
     * A fresh bundle is built, so only the TransactionInfo reaches the swipe page. IC cards are
     * accepted and reversal is off. Qpass follows DeviceIdProvider.checkUapiInstalled.
     */
    private void showSwipeCardPage(Bundle bundle) {
        Bundle b = new Bundle();

        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.supportICCard = true;
        transactionInfo.supportReversal = false;
        if(DeviceIdProvider.checkUapiInstalled(context, true)) {
            transactionInfo.supportQpass = true;
        } else {
            transactionInfo.supportQpass = false;
        }
        transactionInfo.orderId = bundle.getString("orderId");
        transactionInfo.msgType = "21000507";
        transactionInfo.transactionType = 14;
        transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_query_balance);
        transactionInfo.hint = MyApplication.getResString(R.string.umsmpospi_pay_with_ic_hint);
        b.putParcelable("TransactionInfo", transactionInfo);
        switchPage("page_swipe_card", b, PageSwitcherConst.AnimType.NONE);
    }
}
