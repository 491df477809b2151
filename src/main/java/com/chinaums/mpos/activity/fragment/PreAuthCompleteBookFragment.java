/*
 * Runs the pre-authorization completion booking flow. The booking request carries an amount
 * (falling back to "finAmount"), the original authorization number and the original order id.
 * After booking, the flow either opens the card swipe page when orderBundle flags "isUseBankcard",
 * or sends a completion request directly and opens the electronic voucher page on success. Booking
 * failures, booking timeouts and completion failures all go through showBookResult, which builds a
 * result bundle for transaction type 6 and finishes the fragment.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.PreAuthorizationCompleteAction;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;

public class PreAuthCompleteBookFragment extends AbstractBookAnOrderFragment {

    @Override
    protected void fillRequest(ThirdPartyBookOrderAction.Request request, final Bundle bundle) {

        // A non-empty "amount" wins; otherwise "finAmount" is used. Example: amount "" and
        // finAmount "100" sends "100". When both are absent the field is null.
        if (arguments.getString("amount") != null && !arguments.getString("amount").isEmpty()) {
            request.amount = arguments.getString("amount");
        } else {
            request.amount = arguments.getString("finAmount");
        }

        request.msgType = "69902543";
        // These two values link the completion to the earlier pre-authorization.
        request.authNo = arguments.getString("originAuthNo");
        request.originOrderId = arguments.getString("originOrderId");
        request.extension = StringUtils.buildExtension(arguments);
    }

	@Override
	protected void onBookSuccess(ThirdPartyBookOrderAction.Response response,final Bundle orderBundle) {
		// The flag defaults to false, so an orderBundle without "isUseBankcard" goes straight to
		// the completion request with no card read.
		if (orderBundle.getBoolean("isUseBankcard", false)) {
			TransactionInfo mTransactionInfo = new TransactionInfo();
			mTransactionInfo.orderId=orderBundle.getString("orderId");
			// Only IC card support is switched on here; contactless reading, reversal and hint are
			// left at TransactionInfo's defaults.
			mTransactionInfo.supportICCard = true;
			mTransactionInfo.title = MyApplication.getResString(R.string.umsmpospi_pre_auth_complete);
			// Type 6 matches showBookResult and the buildTransactionBundle call below.
			mTransactionInfo.transactionType = 6;
			mTransactionInfo.msgType = "29902543";
			mTransactionInfo.signMobileNo = orderBundle.getString("consumerPhone");
			// Here the email comes from orderBundle, while the completion success path reads it
			// from arguments.
			mTransactionInfo.signEmailNo = orderBundle.getString("consumerEmail");
			
			orderBundle.putParcelable("TransactionInfo", mTransactionInfo);
			switchPage("page_swipe_card", orderBundle, PageSwitcherConst.AnimType.NONE);
		} else {
			requestPreAuthComplete(orderBundle);
		}
	}
    

    /**
     * Uses the same msgType as the swipe path. The bills merchant and terminal ids come from
     * orderBundle rather than arguments.
     */
    private void requestPreAuthComplete(final Bundle orderBundle) {

        PreAuthorizationCompleteAction.PreAuthorizationCompleteRequest request = new PreAuthorizationCompleteAction.PreAuthorizationCompleteRequest();
        request.orderId = orderBundle.getString("orderId");
        request.msgType = "29902543";

        request.billsMID = orderBundle.getString("billsMID");
        request.billsTID = orderBundle.getString("billsTID");

        // PayResponse must match the cast in onSuccess.
        sendRequest(request, NetManager.TIMEOUT.NORMAL, PayResponse.class, true, new NetCallback() {

            @Override
            public void onTimeout(Context context) {

                // Each callback closes the loading dialog before it finishes or switches page.
                DialogUtils.dismissLoading();
                // A completion timeout reports FAIL_NETWORK_T with umsmpospi_tradeTimeOut, unlike
                // the booking timeout's FAIL_NETWORK_N with umsmpospi_connect_timeout.
                showBookResult(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(), Const.SUB.FAIL_NETWORK_T.getCode(), MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));

            }

            @Override
            public void onSuccess(Context context, BaseResponse response) {

                DialogUtils.dismissLoading();
                PayResponse payResponse = (PayResponse) response;
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.payResponse = payResponse;
                transactionInfo.orderId = payResponse.orderId;

                transactionInfo.supportQpass = false;
                // payResponse.amount must be a decimal integer string; anything else makes
                // Long.parseLong throw here.
                transactionInfo.amount = Long.parseLong(payResponse.amount);
                transactionInfo.signMobileNo = orderBundle.getString("consumerPhone");
                transactionInfo.signEmailNo = PreAuthCompleteBookFragment.this.arguments.getString("consumerEmail");
                transactionInfo.siginTitle = MyApplication.getResString(R.string.umsmpospi_pre_auth_complete);
                // needSignPic is copied unchanged from orderBundle into the voucher page's bundle.
                String needSignPic = orderBundle.getString("needSignPic");
                
                // The voucher bundle is built from the fragment's arguments with type 6, not from
                // orderBundle. That is why needSignPic and TransactionInfo are added to it
                // explicitly.
                Bundle bundle = buildTransactionBundle(PreAuthCompleteBookFragment.this.arguments, transactionInfo, 6);
                bundle.putParcelable("TransactionInfo", transactionInfo);
                bundle.putString("needSignPic", needSignPic);
                switchPage("page_electric_voucher", bundle, PageSwitcherConst.AnimType.NONE);

            }

            @Override
            public void onError(Context context, String errorCode, String errorDesc, BaseResponse response) {

                DialogUtils.dismissLoading();
                String mainCode;
                String mainMsg;
                String subCodePlatform;
                String subCode;
                String subMsg;
            	// A non-empty errorCode yields a business error with the server's description.
            	// Otherwise the error is reported like a completion timeout, and errorDesc is
            	// replaced by umsmpospi_tradeTimeOut.
            	if (StringUtils.isNotEmpty(errorCode)) {
                    subCodePlatform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
                    mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
                    mainMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
                    subCode = errorCode;
                    subMsg = errorDesc;
                } else {
                    subCodePlatform = Const.SUB_CODE_PLATFORM.APP.getCode();
                    mainCode = Const.MAIN.NETWORK_ERROR.getCode();
                    mainMsg = Const.MAIN.NETWORK_ERROR.getMsg();
                    subCode = Const.SUB.FAIL_NETWORK_T.getCode();
                    subMsg = MyApplication.getResString(R.string.umsmpospi_tradeTimeOut);
                }
                showBookResult(subCodePlatform, mainCode, mainMsg, subCode, subMsg);
            }
        });
    }

    @Override
    protected void onBookTimeout(final Bundle orderBundle) {
        // orderBundle is not read, and the message is the connection timeout rather than the trade
        // timeout used for the completion request.
        showBookResult(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                Const.SUB.FAIL_NETWORK_N.getCode(), MyApplication.getResString(R.string.umsmpospi_connect_timeout));
    }
    @Override
    protected void onBookFail(BaseResponse response, String errorCode, String errorMsg, final Bundle orderBundle) {
        String mainCode;
        String mainMsg;
        String subCodePlatform;
        String subCode;
        // This follows the same code split as the completion onError, but keeps errorMsg in both
        // branches and uses FAIL_NETWORK_N for the network case.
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
    /**
     * Builds the failure result bundle from the given codes and shows it.
     */
    private void showBookResult(String subCodePlatform, String mainCode, String mainMsg, String subCode, String subMsg) {

        TransactionInfo transactionInfo = new TransactionInfo();
        // Type 6 picks both the transaction in the response JSON and the status written to the
        // bundle.
        transactionInfo.transactionType = 6;
        transactionInfo.resultDesc = subMsg;

        Bundle result = new Bundle();
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = subCodePlatform;
        String responseJson = TransactionStatusBundle.toResponseJson(
                Const.Transaction.parseTransaction(transactionInfo.transactionType),
                responseParam, null,
                mainCode, mainMsg, subCode, subMsg);
        
        result.putString("ums_response", responseJson);
        // NETWORK_ERROR adds a timeout status and BUSNESS_ERROR adds the filled result. Any other
        // main code leaves only the "ums_response" JSON.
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
        // Every failure path in this class finishes through this call.
        finishWithResult(result);
    }

   
}
