/*
 * Runs the pre-authorization booking flow. fillRequest fills the booking request from the
 * fragment's arguments. On a successful booking the order's state is queried, and the flow either
 * opens the card swipe page or finishes with a failure result. Booking failures, booking timeouts
 * and state-query failures all go through showBookResult, which packs a set of codes into a result
 * bundle and finishes the fragment. The orderBundle handed to each callback carries orderId,
 * merOrderId, consumerPhone and isSupportDebitCard through to the swipe page; the consumer email
 * instead comes from arguments.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;

public class PreAuthBookFragment extends AbstractBookAnOrderFragment {

    @Override
    protected void fillRequest(ThirdPartyBookOrderAction.Request request, final Bundle bundle) {

        // The amount is copied as-is with no fallback key, so a missing "amount" leaves the field
        // null (Bundle.getString returns null for an absent key).
        request.amount = arguments.getString("amount");
        request.msgType = "69901543";

        // The extension is built from the whole arguments bundle, not just from selected keys.
        request.extension = StringUtils.buildExtension(arguments);
    }

    @Override
    protected void onBookSuccess(ThirdPartyBookOrderAction.Response response, final Bundle orderBundle) {

        // The loading dialog is closed before the follow-up state query is sent.
        DialogUtils.dismissLoading();
        // 请求成功后 立马请求一下订单状态,然后再跳转
        GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
        // These are the same two orderBundle keys that startSwipeCardPage later copies into
        // TransactionInfo.
        request.orderId = orderBundle.getString("orderId");
        request.merOrderId = orderBundle.getString("merOrderId");
        request.noDetailInfo = "";

        // The response class passed here decides what the cast in onSuccess receives; it must stay
        // ThirdPartyGetOrderInfoAction.Response even though the request type is
        // GetOrderInfoAction.
        sendRequest(request, NetManager.TIMEOUT.NORMAL, ThirdPartyGetOrderInfoAction.Response.class, true, new NetCallback() {

            @Override
            public void onTimeout(Context context) {
                // A timeout on the state query is reported exactly like a booking timeout in
                // onBookTimeout.
                showBookResult(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_N.getCode(), MyApplication.getResString(R.string.umsmpospi_connect_timeout));
            }

            @Override
            public void onSuccess(Context context, BaseResponse baseresponse) {

                ThirdPartyGetOrderInfoAction.Response response = (ThirdPartyGetOrderInfoAction.Response) baseresponse;
                String orderState = response.orderState;

                // Only states "0" and "2" continue to card swiping. "1", "3", "4", and "5"/"9"
                // each finish with a business error whose message is a dedicated string. Any other
                // value, including null (since "x".equals(null) is false), falls through to
                // umsmpospi_order_have_to_pay. Example: orderState "9" finishes with FAIL_N and
                // umsmpospi_authorder_be_canceling.
                if ("2".equals(orderState) || "0".equals(orderState)) {
                    startSwipeCardPage(orderBundle);
                } else if ("1".equals(orderState)) {
                    showBookResult(
                            Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(),
                            getResources().getString(R.string.umsmpospi_authorder_have_been_paid));
                } else if ("3".equals(orderState)) {
                    showBookResult(
                            Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(),
                            getResources().getString(R.string.umsmpospi_authorder_be_ordering));
                } else if ("4".equals(orderState)) {
                    showBookResult(
                            Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(),
                            getResources().getString(R.string.umsmpospi_authorder_be_canceled));
                } else if ("5".equals(orderState) || "9".equals(orderState)) {
                    showBookResult(
                            Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(),
                            getResources().getString(R.string.umsmpospi_authorder_be_canceling));
                } else {
                    // This is the catch-all for unrecognised or missing states.
                    showBookResult(Const.SUB_CODE_PLATFORM.REMOTE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR
                            .getMsg(), Const.SUB.FAIL_N.getCode(), getResources().getString(R.string.umsmpospi_order_have_to_pay));
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorDesc, BaseResponse baseresponse) {

                String mainCode;
                String mainMsg;
                String subCodePlatform;
                String subCode;
                // A non-empty errorCode is treated as a remote business error and reused as the
                // sub code. An empty one is treated as an app-side network error with
                // FAIL_NETWORK_N. errorDesc is the shown message in both cases.
                if (StringUtils.isNotEmpty(errorCode)) {
                    subCodePlatform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
                    mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
                    mainMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
                    subCode = errorCode;
                } else {
                    subCodePlatform = Const.SUB_CODE_PLATFORM.APP.getCode();
                    mainCode = Const.MAIN.NETWORK_ERROR.getCode();
                    mainMsg = Const.MAIN.NETWORK_ERROR.getMsg();
                    subCode = Const.SUB.FAIL_NETWORK_N.getCode();
                }
                showBookResult(subCodePlatform, mainCode, mainMsg, subCode, errorDesc);
            }
        });
    }

    @Override
    protected void onBookTimeout(final Bundle orderBundle) {
        // Uses the same codes and message as the state-query timeout, so the caller cannot tell
        // which of the two requests timed out; orderBundle is not read.
        showBookResult(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                Const.SUB.FAIL_NETWORK_N.getCode(), MyApplication.getResString(R.string.umsmpospi_connect_timeout));
    }

    @Override
    protected void onBookFail(BaseResponse response, String errorCode, String errorMsg, final Bundle orderBundle) {
        String mainCode;
        String mainMsg;
        String subCodePlatform;
        String subCode;
        // This is the same split as the state query's onError: a server code means a business
        // error, otherwise a network error, with errorMsg passed through either way.
        if (StringUtils.isNotEmpty(errorCode)) {
            subCodePlatform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
            mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
            mainMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
            subCode = errorCode;
        } else {
            subCodePlatform = Const.SUB_CODE_PLATFORM.APP.getCode();
            mainCode = Const.MAIN.NETWORK_ERROR.getCode();
            mainMsg = Const.MAIN.NETWORK_ERROR.getMsg();
            subCode = Const.SUB.FAIL_NETWORK_N.getCode();
        }
        showBookResult(subCodePlatform, mainCode, mainMsg, subCode, errorMsg);
    }

    private void startSwipeCardPage(final Bundle orderBundle) {

        // Card and contactless reading are enabled and reversal is disabled. Transaction type 5
        // matches the type showBookResult uses for this flow.
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.supportICCard = true;
        transactionInfo.supportQpass = true;
        transactionInfo.supportReversal = false;
        transactionInfo.orderId = orderBundle.getString("orderId");
        transactionInfo.merOrderId = orderBundle.getString("merOrderId");
        transactionInfo.transactionType = 5;
        transactionInfo.hint = MyApplication.getResString(R.string.umsmpospi_pay_with_ic_hint);
        transactionInfo.supportReversal = false;
        transactionInfo.msgType = "29901543";
        // Stored as the text "Support" or "UnSupport", not as a boolean or number.
        transactionInfo.isSupportDebitCard = getDebitCardSupportText(orderBundle);
        transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_pre_auth);
        transactionInfo.siginTitle = MyApplication.getResString(R.string.umsmpospi_pre_auth);
        transactionInfo.signMobileNo = orderBundle.getString("consumerPhone");
        // The email is read from arguments while the phone comes from orderBundle, so the email
        // must be present in the fragment's original arguments.
        transactionInfo.signEmailNo = this.arguments.getString("consumerEmail");
        // The TransactionInfo is put into the same orderBundle, so the swipe page receives the
        // order ids and this object together.
        orderBundle.putParcelable("TransactionInfo", transactionInfo);
        switchPage("page_swipe_card", orderBundle, PageSwitcherConst.AnimType.NONE);
    }

    private String getDebitCardSupportText(final Bundle orderBundle) {

        try {
            // Returns "Support" only when the value parses to the integer 1. "0", "2", a missing
            // key (parseInt(null) throws NumberFormatException) or a value such as " 1" with
            // spaces all end as "UnSupport", and the exception cases are logged.
            String isSupportDebitStr = orderBundle.getString("isSupportDebitCard");
            int isSupportDebit = Integer.parseInt(isSupportDebitStr);
            if (1 == isSupportDebit) {
                return "Support";
            } else {
                return "UnSupport";
            }
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage());
            return "UnSupport";
        }
    }

    /**
     * Builds the failure result bundle from the given codes and shows it.
     */
    private void showBookResult(String subCodePlatform, String mainCode, String mainMsg, String subCode, String subMsg) {

        // Transaction type 5 selects both the transaction reported in the response JSON and the
        // status written to the bundle. subMsg becomes both the result description and the JSON
        // sub message.
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.transactionType = 5;
        transactionInfo.resultDesc = subMsg;

        Bundle result = new Bundle();
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = subCodePlatform;
        String responseJson = TransactionStatusBundle.toResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType), responseParam, null, mainCode, mainMsg, subCode, subMsg);

        // The JSON is put first so that both status helpers below receive a bundle that already
        // holds it. Each helper returns the bundle, which is assigned back.
        result.putString("ums_response", responseJson);
        // NETWORK_ERROR adds a timeout status and BUSNESS_ERROR adds the filled result. Any other
        // main code leaves only "ums_response" in the bundle.
        switch (Const.MAIN.parseMAIN(mainCode)) {
        case NETWORK_ERROR:
            result = TransactionStatusBundle.putTimeoutStatus(result, transactionInfo.transactionType, transactionInfo.resultDesc);
            break;
        case BUSNESS_ERROR:
            result = TransactionStatusBundle.fillResultBundle(transactionInfo, result);
            break;
        default:
            break;
        }
        // Every failure path in this class ends here with the bundle built above.
        finishWithResult(result);


    }
}
