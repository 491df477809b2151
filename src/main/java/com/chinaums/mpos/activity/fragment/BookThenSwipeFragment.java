/*
 * Fills the booking request with the amount, message type, original order and extension JSON. On
 * success it builds the swipe page's TransactionInfo from the subclass settings plus caller
 * fields, then switches pages with the same bundle. On failure or timeout it instead finishes with
 * a result Bundle holding a status and a ums_response JSON. buildTransactionInfo is also called on
 * failure just to read the transaction type, so it must not depend on the booking having
 * succeeded.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;

import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 先下单再刷卡的交易（消费、取款、外卡、退货）：下单成功后带着订单号进入刷卡页面，
 * 下单失败或超时即返回失败结果。
 */
public abstract class BookThenSwipeFragment extends AbstractBookAnOrderFragment {

    /** 下单报文类型 */
    protected abstract String getBookMsgType();

    /** 刷卡页面的交易信息（订单号已在 bundle 的 orderId 中） */
    protected abstract TransactionInfo buildTransactionInfo(Bundle bundle);

    @Override
    protected void fillRequest(ThirdPartyBookOrderAction.Request request, Bundle bundle) {
        request.amount = bundle.getString("amount");
        request.msgType = getBookMsgType();
        // May be null when the caller gave no original order.
        request.originOrderId = bundle.getString("originOrderId");
        request.extension = StringUtils.buildExtension(bundle);
    }

    @Override
    protected void onBookSuccess(ThirdPartyBookOrderAction.Response response, Bundle bundle) {
        TransactionInfo transactionInfo = buildTransactionInfo(bundle);
        transactionInfo.orderId = bundle.getString("orderId");
        transactionInfo.merOrderId = bundle.getString("merOrderId");
        transactionInfo.operator = bundle.getString("operator");
        transactionInfo.memo = bundle.getString("memo");
        transactionInfo.signMobileNo = bundle.getString("consumerPhone");
        transactionInfo.signEmailNo = bundle.getString("consumerEmail");
        transactionInfo.saleSlipFavorite = bundle.getString("saleSlipFavorite");
        transactionInfo.unsupportedCardType = bundle.getString("unsupportedCardType");
        // The swipe page receives this under the TransactionInfo key, together with orderId in the
        // same bundle.
        bundle.putParcelable("TransactionInfo", transactionInfo);
        switchPage("page_swipe_card", bundle, PageSwitcherConst.AnimType.NONE);
    }

    @Override
    protected void onBookFail(BaseResponse response, String errorCode, String errorMsg, Bundle bundle) {
        // A non-empty error code means the server answered with a business error. An empty one is
        // treated as a network failure.
        if (StringUtils.isNotEmpty(errorCode)) {
            finishBooking(Const.SUB_CODE_PLATFORM.REMOTE, Const.MAIN.BUSNESS_ERROR, errorCode, errorMsg);
        } else {
            finishBooking(Const.SUB_CODE_PLATFORM.APP, Const.MAIN.NETWORK_ERROR, Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg);
        }
    }

    @Override
    protected void onBookTimeout(Bundle bundle) {
        finishBooking(Const.SUB_CODE_PLATFORM.APP, Const.MAIN.NETWORK_ERROR, Const.SUB.FAIL_NETWORK_T.getCode(),
                Const.SUB.FAIL_NETWORK_T.getMsg());
    }

    private void finishBooking(Const.SUB_CODE_PLATFORM platform, Const.MAIN main, String subCode, String subMsg) {
        // A fresh TransactionInfo is built only for its type code.
        int transactionType = buildTransactionInfo(arguments).transactionType;
        Bundle result = new Bundle();
        // Network failures and timeouts both get the timeout status; only business errors get the
        // fail status.
        if (main == Const.MAIN.NETWORK_ERROR) {
            TransactionStatusBundle.putTimeoutStatus(result, transactionType, subMsg);
        } else {
            TransactionStatusBundle.putFailStatusWithInfo(result, transactionType, subMsg);
        }
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = platform.getCode();
        result.putString("ums_response", TransactionStatusBundle.toResponseJson(Const.Transaction.parseTransaction(transactionType),
                responseParam, null, main.getCode(), main.getMsg(), subCode, subMsg));
        finishWithResult(result);
    }
}
