/*
 * Books a refund order and then gets a refund code, either preset in the arguments or scanned,
 * before switching to the refund confirmation page. fillRequest supplies the booking fields, and
 * the three onBook hooks handle success, failure and timeout. When the scan screen returns, a
 * scanned code leads to confirmation, an empty scan leads to manual code entry, and a cancel ends
 * the flow. Failures, timeouts and a cancelled scan all go through showRefundResult, which builds
 * the result bundle and finishes.
 */
package com.chinaums.mpos.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.google.zxing.client.activity.LandscapeMipcaActivityCapture;
import com.google.zxing.client.activity.MipcaActivityCapture;

/**
 * 退货下单及退货码扫描界面
 */
public class PosPayRefundFragment extends AbstractBookAnOrderFragment {

    /**
     * Equal to the literal 17 used when launching the scan and when checking its result; the two
     * must stay the same.
     */
    public final int requestCode = 17;

    @Override
    protected void fillRequest(ThirdPartyBookOrderAction.Request request, Bundle arguments) {
        // Fields are read from the fragment's own arguments, not from the bundle passed in.
        request.amount = this.arguments.getString("amount");
        request.msgType = "69901540";
        request.operatorId = this.arguments.getString("operator");
        request.originOrderId = this.arguments.getString("originOrderId");
    }

    @Override
    protected void onBookSuccess(ThirdPartyBookOrderAction.Response response, Bundle arguments) {
        DialogUtils.dismissLoading();
        // The booked order id goes into the passed bundle. When a refund code is already present,
        // scanning is skipped and the flow goes straight to confirmation.
        arguments.putString("refundOrderId", response.orderId);
        String refundCode = this.arguments.getString("refundCode", "");
        if(!TextUtils.isEmpty(refundCode)) {
            arguments.putParcelable("TransactionInfo", buildTransactionInfo());
            switchPage("page_pos_pay_refund_order_confirm", arguments, PageSwitcherConst.AnimType.NONE);
        }else {
            Intent intent = new Intent();
            intent.setClass(context, AppConfig.isPad ? LandscapeMipcaActivityCapture.class :
                    MipcaActivityCapture.class);
            intent.putExtra("TransactionInfo", buildTransactionInfo());
            // Launched from the fragment itself, so the result comes back to this fragment's
            // onActivityResult with code 17.
            startActivityForResult(intent, 17);
        }
    }

    @Override
    protected void onBookFail(BaseResponse response, String errorCode, String errInfo, Bundle arguments) {
        String subCodePlatform = null;
        String mainCode = null;
        String mainCodeMsg = null;
        String subCode = null;
        // A server error code means a REMOTE business error that keeps that code as the sub code.
        // Without one, it is an APP network error with FAIL_NETWORK_N.
        if (StringUtils.isNotEmpty(errorCode)) {
            subCodePlatform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
            mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
            mainCodeMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
            subCode = errorCode;
        }
        else {
            subCodePlatform = Const.SUB_CODE_PLATFORM.APP.getCode();
            mainCode = Const.MAIN.NETWORK_ERROR.getCode();
            mainCodeMsg = Const.MAIN.NETWORK_ERROR.getMsg();
            subCode = Const.SUB.FAIL_NETWORK_N.getCode();
        }
        showRefundResult(subCodePlatform, mainCode, mainCodeMsg, subCode, errInfo);
    }

    @Override
    protected void onBookTimeout(Bundle arguments) {
        showRefundResult(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(),
                Const.MAIN.NETWORK_ERROR.getMsg(), Const.SUB.FAIL_NETWORK_N.getCode(),
                MyApplication.getResString(R.string.umsmpospi_connect_timeout));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && Activity.RESULT_OK == resultCode) {
            // data is dereferenced on RESULT_OK. An empty scan routes to the manual refund-code
            // input page, retitled for code entry.
            final String scanContent = data.getStringExtra("result");
            String nextPageId;
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(scanContent)) {
                this.arguments.putString("refundCode", scanContent);
                this.arguments.putParcelable("TransactionInfo", buildTransactionInfo());
                nextPageId = "page_pos_pay_refund_order_confirm";
            } else {
                TransactionInfo transactionInfo = buildTransactionInfo();
                transactionInfo.title = getResources().getString(R.string.umsmpospi_refund_code);
                this.arguments.putParcelable("TransactionInfo", transactionInfo);
                nextPageId = "page_refund_code_input";
            }
            switchPage(nextPageId, this.arguments, PageSwitcherConst.AnimType.NONE);
        } else if (requestCode == 17 && Activity.RESULT_CANCELED == resultCode) {
            // A cancelled scan ends as a business error with CANCEL_BACK; any other result code is
            // ignored.
            showRefundResult(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.CANCEL_BACK.getCode(), getResources().getString(R.string.umsmpospi_user_cancel_trans));
        }
    }

    /**
     * The amount is parsed with Integer.parseInt, so a missing or non-numeric "amount" argument
     * throws NumberFormatException. isShowEVoucherPage defaults to true.
     */
    private TransactionInfo buildTransactionInfo() {
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.title = getResources().getString(R.string.umsmpospi_confirm_refund);
        transactionInfo.transactionType = 22;
        transactionInfo.memo = arguments.getString("memo");
        transactionInfo.saleSlipFavorite = arguments.getString("saleSlipFavorite");
        transactionInfo.isShowEVoucherPage = arguments.getBoolean("isShowEVoucherPage", true);
        transactionInfo.signMobileNo = arguments.getString("consumerPhone", "");
        transactionInfo.signEmailNo = arguments.getString("consumerEmail");
        transactionInfo.amount = Integer.parseInt(this.arguments.getString("amount"));

        return transactionInfo;
    }

    /**
     * The transaction type set here selects the transaction passed to toResponseJson through
     * parseTransaction. The main code then picks the bundle: NETWORK_ERROR uses putTimeoutStatus,
     * BUSNESS_ERROR uses fillResultBundle, and any other code keeps only ums_response.
     */
    private void showRefundResult(String sub_code_platform, String main_code, String main_code_msg, String sub_code, String result) {
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.transactionType = 10;
        transactionInfo.resultDesc = result;
        Bundle bundle = new Bundle();
        ResponseParam param = new ResponseParam();
        param.sub_code_platform = sub_code_platform;
        String resultJson = TransactionStatusBundle.toResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType), param, null, main_code,
                main_code_msg, sub_code, result);
        bundle.putString("ums_response", resultJson);
        Const.MAIN main = Const.MAIN.parseMAIN(main_code);
        switch (main){
            case NETWORK_ERROR:
                bundle = TransactionStatusBundle.putTimeoutStatus(bundle, transactionInfo.transactionType, transactionInfo.resultDesc);
                break;
            case BUSNESS_ERROR:
                bundle = TransactionStatusBundle.fillResultBundle(transactionInfo, bundle);
                break;
            default:
                    break;
        }
        finishWithResult(bundle);
    }
}
