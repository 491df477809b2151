/*
 * Reverses an earlier payment using a numeric code the user types in. While the user types, a
 * watcher caps the input and turns the confirm button on or off. On confirm, the code must be 1 to
 * 30 digits. Merchant info is then fetched and saved, and only after that succeeds is the cancel
 * request sent with the code and the TransactionInfo taken from the arguments. A successful cancel
 * switches to the voucher page; every failure, timeout or back press ends the page with
 * finishWithResult and a Bundle of status strings plus a JSON ums_response.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.ConfigStore;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.AcquireCancelAction;
import com.chinaums.mpos.net.action.GetMerchantInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.mpos.view.ClearEditText;


public class PosCodeRevocationFragment extends BaseFragment implements
		View.OnClickListener {

	private View confirmButton;
	private ClearEditText couponNumberEdit;

	/**
	 * Taken from the fragment arguments in onActivityCreated. requestCancel reads it, and the
	 * network callbacks write resultDesc, payResponse, amount and isRevocation into it.
	 */
	private TransactionInfo transactionInfo;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read under the key "TransactionInfo"; the success page receives the same object back
		// under that key.
		transactionInfo = (TransactionInfo) (arguments
				.get("TransactionInfo"));
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(
				R.string.umsmpospi_consumer_crevoked);
	}

	@Override
	protected void initView(View rootView) {
		couponNumberEdit = (ClearEditText) rootView
				.findViewById(R.id.coupon_number_et);
		confirmButton = rootView.findViewById(R.id.negotiation_confirm);
		confirmButton.setOnClickListener(this);
		setupInputWatcher();

	}

	@Override
	public boolean onBackPressed() {
		// Back press and the hardware back key both go through cancelTransaction, which always
		// returns true, so the event is consumed and the page ends with a user-cancel result.
		return cancelTransaction();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return cancelTransaction();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Added once, from initView through setupInputWatcher, so it only ever watches
	 * couponNumberEdit.
	 */
	private void addInputWatcher(EditText inputEdit) {
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwdStr = s.toString();

				// Spaces are not counted toward the cap. Only the last character is dropped, but
				// setText fires this watcher again, so the trimming repeats: a 35-digit paste is
				// cut back one character per nested call until 30 remain, with the cursor kept at
				// the end.
				if (s.toString().replace(" ", "").length() > 30) {// 总长度不超过30位
					s.delete(s.length() - 1, s.length());
					int tempSelection = s.length();
					couponNumberEdit.setText(s);
					couponNumberEdit.setSelection(tempSelection);
				}
				// The button state follows the raw text, spaces included: empty text disables it
				// and 1 to 30 characters enable it.
				if (StringUtils.isNotEmpty(pwdStr) && pwdStr.length() >= 1
						&& StringUtils.isNotEmpty(pwdStr) && pwdStr.length() <= 30) {
					confirmButton.setEnabled(true);
				} else {
					confirmButton.setEnabled(false);
				}

			}
		});
	}

	private void setupInputWatcher() {
		addInputWatcher(couponNumberEdit);
	}

	@Override
	public void onClick(View v) {
		LogUtil.log("onClick");
		validateAndQuery();
	}

	/**
	 * Runs on every tap of the confirm button, the only view this fragment registers as a click
	 * listener.
	 */
	private void validateAndQuery() {
		String authcode = couponNumberEdit.getText().toString();
		if (org.apache.commons.lang3.StringUtils.isEmpty(authcode)) {
			showMessage(MyApplication.getResString(R.string.umsmpospi_authen_empty),
					getPageTag());
			return;
		}
		// matches needs the whole string to fit, so "123456" passes while "12 34", "12a" or 31
		// digits show the error and stop here.
		if (!authcode.matches("[0-9]{1,30}")) {
			showMessage(MyApplication
					.getResString(R.string.umsmpospi_authority_code_erro),
					getPageTag());
			return;
		}
		queryMerchantInfo();
	}

	/**
	 * Builds the result handed back when the user leaves. The cancelStatus "cancel" separates this
	 * case from "fail" and "timeout", which the cancel request callbacks set.
	 */
	private boolean cancelTransaction() {
		Bundle result = new Bundle();
		result.putString("printStatus", "fail");//是否打印
		result.putString("cancelStatus", "cancel");//是否撤销
		result.putString("signatureStatus", "fail");//是否签名
		result.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_user_cancel_trans));
		ResponseParam responseParam = new ResponseParam();
		// APP marks the error as raised on the device rather than by the server, as in the local
		// network cases below.
		responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
		String ums_response = TransactionStatusBundle
				.toResponseJson(Const.Transaction.UMS_TRADE_PAY_CANCEL,
						responseParam, null,
						Const.MAIN.BUSNESS_ERROR.getCode(),
						Const.MAIN.BUSNESS_ERROR.getMsg(),
						Const.SUB.CANCEL_BACK.getCode(),
						MyApplication.getResString(R.string.umsmpospi_user_cancel_trans));
		result.putString("ums_response", ums_response);
		finishWithResult(result);
		return true;
	}

	/**
	 * The first of two chained requests. Each callback closes the loading dialog first, and only
	 * onSuccess goes on to requestCancel; error and timeout finish the page without ever sending
	 * the cancel.
	 */
	private void queryMerchantInfo() {
		GetMerchantInfoAction.Request merchantInfoRequest = new GetMerchantInfoAction.Request();

		final NetCallback merchantInfoCallback = new NetCallback() {
			@Override
			public void onSuccess(Context context, BaseResponse response) {
				DialogUtils.dismissLoading();

				GetMerchantInfoAction.Response merchantInfoResponse = (GetMerchantInfoAction.Response) response;
				MerchantInfo merchantInfo = MerchantInfoStore
						.getInstance();
				// Copies the three signature settings into the shared MerchantInfoStore object and
				// saves it, so later pages read the refreshed values.
				merchantInfo.isSupportSignatureLess = merchantInfoResponse.isSupportSignatureLess;
				merchantInfo.supportSignatureLessAmount = merchantInfoResponse.supportSignatureLessAmount;
				merchantInfo.paperSign = merchantInfoResponse.paperSign;
				MerchantInfoStore.saveMerchantInfo(merchantInfo);
				LogUtil.debug("queryMerchantInfo  onSuccess");
				String isAllowLocNull = merchantInfoResponse.isAllowLocNull;
				// Only "1" or "0" change the in-memory flag and the stored value. Null or any
				// other value leaves both as they were.
				if ("1".equals(isAllowLocNull)) {
					AppConfig.allowLocNull = true;
					ConfigStore.save(
							MyApplication.getContext(),
							MyApplication.getLocKey(), "1");
				} else if ("0".equals(isAllowLocNull)) {
					AppConfig.allowLocNull = false;
					ConfigStore.save(
							MyApplication.getContext(),
							MyApplication.getLocKey(), "0");
				}
				requestCancel();
			}

			@Override
			public void onError(Context context, String errorCode,
					String errorMsg, BaseResponse response) {
				DialogUtils.dismissLoading();

				// Setting resultDesc before buildResultBundle puts the error text into the bundle
				// that goes back to the caller.
				transactionInfo.resultDesc = errorMsg;

				Bundle result = TransactionStatusBundle
						.buildResultBundle(transactionInfo);

				String ums_response = null;
				// A non-empty errorCode is reported as a REMOTE business error carrying the
				// server's code. An empty one is treated as a device-side network failure with
				// FAIL_NETWORK_N, keeping errorMsg as the text.
				if (StringUtils.isNotEmpty(errorCode)) {
					ums_response = buildResponse(
							Const.Transaction.UMS_TRADE_PAY_CANCEL,
							Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
							Const.MAIN.BUSNESS_ERROR.getCode(),
							Const.MAIN.BUSNESS_ERROR.getMsg(), errorCode,
							errorMsg);
				} else {
					ums_response = buildResponse(
							Const.Transaction.UMS_TRADE_PAY_CANCEL,
							Const.SUB_CODE_PLATFORM.APP.getCode(),
							Const.MAIN.NETWORK_ERROR.getCode(),
							Const.MAIN.NETWORK_ERROR.getMsg(),
							Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg);
				}

				result.putString("ums_response", ums_response);

				finishWithResult(result);
			}

			@Override
			public void onTimeout(Context context) {
				DialogUtils.dismissLoading();

				transactionInfo.resultDesc = MyApplication
						.getResString(R.string.umsmpospi_businessFail);

				Bundle result = TransactionStatusBundle
						.buildResultBundle(transactionInfo);

				// A merchant-info timeout uses the same network error codes as the empty-errorCode
				// case, but the text is the connect-timeout string.
				String ums_response = buildResponse(
						Const.Transaction.UMS_TRADE_PAY_CANCEL,
						Const.SUB_CODE_PLATFORM.APP.getCode(),
						Const.MAIN.NETWORK_ERROR.getCode(),
						Const.MAIN.NETWORK_ERROR.getMsg(),
						Const.SUB.FAIL_NETWORK_N.getCode(),
						getResources().getString(
								R.string.umsmpospi_connect_timeout));

				result.putString("ums_response", ums_response);

				finishWithResult(result);

			}
		};

		sendRequest(merchantInfoRequest, NetManager.TIMEOUT.NORMAL,
				GetMerchantInfoAction.Response.class, true,
				merchantInfoCallback);
	}

	/**
	 * Called only from the merchant-info success callback, after MerchantInfoStore has been saved,
	 * so the secuityCode read below comes from that store.
	 */
	private void requestCancel() {
		AcquireCancelAction.Request cancelRequest = new AcquireCancelAction.Request();
		cancelRequest.orderId = transactionInfo.orderId;
		cancelRequest.merOrderId = transactionInfo.merOrderId;
		// The long amount is turned into a decimal string, for example 1500 becomes "1500".
		cancelRequest.amount = transactionInfo.amount + "";
		cancelRequest.remark = transactionInfo.memo;
		// The voucher number is read again from the field at send time, not taken from the value
		// that was validated.
		cancelRequest.voucherNo = couponNumberEdit.getText().toString();
		cancelRequest.msgType = "51000541";
		cancelRequest.saleType = "38";
		cancelRequest.secuityCode = MerchantInfoStore.getInstance().secuityCode;
		// signFormat is set to "html" only when this check passes; otherwise it is left unset on
		// the request.
		if (DeviceIdProvider.checkUapiInstalled(MyApplication.getContext(),
				true)) {
			cancelRequest.signFormat = "html";
		}
		cancelRequest.needSaleSlip = "1";
		cancelRequest.needVerifySign = "1";
		cancelRequest.needResultFeatures = "1";
		// Captured before sending so each callback can log the elapsed time through formatElapsed.
		final long startTime = System.currentTimeMillis();
		NetCallback cancelCallback = new NetCallback() {
			@Override
			public void onSuccess(Context context, BaseResponse response) {
				MySlf4jLog
						.debug(logger,
								"PosCodeRevocationFragment->撤销交易请求：成功。"
										+ StringUtils.formatElapsed(startTime));

				PayResponse cancelResponse = (PayResponse) response;
				transactionInfo.payResponse = cancelResponse;
				// The amount returned by the server replaces the local amount. parseLong throws if
				// that field is null or not numeric.
				transactionInfo.amount = Long
						.parseLong(cancelResponse.amount);
				transactionInfo.isRevocation = true;
				LogUtil.log("Pos通支付撤销成功！" + transactionInfo.amount);

				Bundle data = new Bundle();

				data.putParcelable("TransactionInfo",
						transactionInfo);

				// On success the page switches to "page_electric_voucher" with the updated
				// TransactionInfo, which is now flagged as a revocation, instead of finishing with
				// a result.
				switchPage("page_electric_voucher", data, PageSwitcherConst.AnimType.NONE);

			}

			@Override
			public void onError(Context context, String errorCode,
					String errorMsg, BaseResponse response) {
				MySlf4jLog
						.debug(logger,
								"PosCodeRevocationFragment->撤销交易请求,失败： errorCode="
										+ errorCode + " errorMsg=" + errorMsg
										+ StringUtils.formatElapsed(startTime));

				LogUtil.log("Pos通支付撤销失败");

				Bundle result = new Bundle();
				result.putString("cancelStatus", "fail");//是否撤销
				result.putString("printStatus", "fail");//是否打印
				result.putString("signatureStatus", "fail");//是否签名
				result.putString("resultInfo", errorMsg);

				String ums_response;
				// Unlike the merchant-info error path, an empty errorCode here maps to
				// FAIL_NETWORK_T with the trade-timeout text, while resultInfo still carries
				// errorMsg.
				if (StringUtils.isNotEmpty(errorCode)) {
					ums_response = buildResponse(
							Const.Transaction.UMS_TRADE_PAY_CANCEL,
							Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
							Const.MAIN.BUSNESS_ERROR.getCode(),
							Const.MAIN.BUSNESS_ERROR.getMsg(), errorCode,
							errorMsg);
				} else {
					ums_response = buildResponse(
							Const.Transaction.UMS_TRADE_PAY_CANCEL,
							Const.SUB_CODE_PLATFORM.APP.getCode(),
							Const.MAIN.NETWORK_ERROR.getCode(),
							Const.MAIN.NETWORK_ERROR.getMsg(),
							Const.SUB.FAIL_NETWORK_T.getCode(),
							getResources().getString(
									R.string.umsmpospi_tradeTimeOut));
				}

				result.putString("ums_response", ums_response);

				finishWithResult(result);
			}

			@Override
			public void onTimeout(Context context) {
				MySlf4jLog
						.debug(logger,
								"PosCodeRevocationFragment->撤销交易请求：超时。"
										+ StringUtils.formatElapsed(startTime));

				LogUtil.log("Pos通支付撤销超时");
				Bundle result = new Bundle();
				// "timeout" is a cancelStatus value separate from "fail"; the other status strings
				// are "fail" here too.
				result.putString("cancelStatus", "timeout");//是否撤销
				result.putString("printStatus", "fail");//是否打印
				result.putString("signatureStatus", "fail");//是否签名
				result.putString("resultInfo", getResources().getString(R.string.umsmpospi_tradeTimeOut));

				String ums_response = buildResponse(
						Const.Transaction.UMS_TRADE_PAY_CANCEL,
						Const.SUB_CODE_PLATFORM.APP.getCode(),
						Const.MAIN.NETWORK_ERROR.getCode(),
						Const.MAIN.NETWORK_ERROR.getMsg(),
						Const.SUB.FAIL_NETWORK_T.getCode(),
						getResources().getString(R.string.umsmpospi_tradeTimeOut));

				result.putString("ums_response", ums_response);

				finishWithResult(result);
			}
		};

		AcquireCancelAction.Request request = cancelRequest;
		NetManager.TIMEOUT timeout = NetManager.TIMEOUT.VERY_SLOW;
		Class<AcquireCancelAction.Response> responseClass = AcquireCancelAction.Response.class;
		NetCallback callback = cancelCallback;
		// The cancel uses the VERY_SLOW timeout, while the merchant query used NORMAL. It also
		// goes straight to NetManager.send instead of sendRequest, and its callbacks never dismiss
		// a loading dialog.
		NetManager.send(context, request, timeout, responseClass, callback);
	}

	/**
	 * Wraps TransactionStatusBundle.toResponseJson with a fresh ResponseParam whose only field set
	 * is the platform code, and passes null as the third argument, as cancelTransaction does.
	 */
	private String buildResponse(Const.Transaction transaction, String subCodePlatform, String mainCode, String mainMsg, String subCode, String subMsg){
		ResponseParam responseParam = new ResponseParam();
		responseParam.sub_code_platform = subCodePlatform;
		return TransactionStatusBundle
				.toResponseJson(transaction,
						responseParam, null,
						mainCode,
						mainMsg,
						subCode,
						subMsg);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the inflated layout is returned to the fragment framework,
		// which adds it to the container itself.
		return inflater.inflate(R.layout.umsmpospi_fragment_coupon_check,
				viewGroup, false);
	}

}
