/*
 * Sends a refund request as soon as the fragment's activity is created. The request is built from
 * the order id and refund code in the arguments plus the TransactionInfo passed with them. On
 * success, the server's PayResponse and order id are stored in the TransactionInfo and the voucher
 * page opens with it. On error or timeout, the fragment finishes with a failure bundle whose
 * ums_response JSON carries the main and sub codes. The placeholder layout is the only view; all
 * the work is the network exchange.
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
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.RefundAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * POS通退货确认：用退货单号和退货码发起退货，成功后进入签购单页面。
 */
public class PosPayRefundConfirmFragment extends BaseFragment {

    /**
     * Read from the arguments before the request is sent and shared by the callbacks and
     * finishWithFailure, so it must be set before any of them runs.
     */
    private TransactionInfo transactionInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_default, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold TransactionInfo, refundOrderId and refundCode; the refund-code
        // input fragment passes its own arguments on with refundCode added. A missing
        // TransactionInfo makes the memo read below throw NullPointerException.
        transactionInfo = arguments.getParcelable("TransactionInfo");
        RefundAction.RefundRequest request = new RefundAction.RefundRequest();
        request.orderId = arguments.getString("refundOrderId");
        request.refundCode = arguments.getString("refundCode");
        request.msgType = "31000541";
        request.saleType = "38";
        request.remark = transactionInfo.memo;
        request.secuityCode = MerchantInfoStore.getInstance().secuityCode;
        // Refunds use the VERY_SLOW timeout class, while the order lookup for voucher resupply
        // uses NORMAL.
        sendRequest(request, NetManager.TIMEOUT.VERY_SLOW, RefundAction.RefundResponse.class, true, new NetCallback() {
            @Override
            public void onSuccess(Context ctx, BaseResponse response) {
                // The cast holds because RefundResponse extends PayResponse.
                transactionInfo.payResponse = (PayResponse) response;
                transactionInfo.orderId = transactionInfo.payResponse.orderId;
                Bundle bundle = new Bundle();
                bundle.putParcelable("TransactionInfo", transactionInfo);
                switchPage("page_electric_voucher", bundle, PageSwitcherConst.AnimType.NONE);
            }

            @Override
            public void onError(Context ctx, String errorCode, String errorMsg, BaseResponse response) {
                // A non-empty server error code is reported as a REMOTE business error carrying
                // that code. An empty one is treated as a local network failure with the fixed
                // FAIL_NETWORK_N sub code.
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishWithFailure(Const.SUB_CODE_PLATFORM.REMOTE, Const.MAIN.BUSNESS_ERROR, errorCode, errorMsg);
                } else {
                    finishWithFailure(Const.SUB_CODE_PLATFORM.APP, Const.MAIN.NETWORK_ERROR, Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg);
                }
            }

            @Override
            public void onTimeout(Context ctx) {
                finishWithFailure(Const.SUB_CODE_PLATFORM.APP, Const.MAIN.NETWORK_ERROR, Const.SUB.FAIL_NETWORK_T.getCode(),
                        Const.SUB.FAIL_NETWORK_T.getMsg());
            }
        });
    }

    /**
     * Combines the fail status for the current transaction type with an ums_response JSON. The
     * transaction enum is parsed from the stored int type, so transactionInfo must already be set.
     */
    private void finishWithFailure(Const.SUB_CODE_PLATFORM platform, Const.MAIN main, String subCode, String message) {
        Bundle result = TransactionStatusBundle.putFailStatusWithInfo(new Bundle(), transactionInfo.transactionType, message);
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = platform.getCode();
        result.putString("ums_response", TransactionStatusBundle.toResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType),
                responseParam, null, main.getCode(), main.getMsg(), subCode, message));
        finishWithResult(result);
    }
}
