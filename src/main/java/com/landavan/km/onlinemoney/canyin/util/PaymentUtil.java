/*
 * Submits one payment for a DownOrderView and handles the reply with its handler set up on the UI
 * thread. handPay signals the listener first, then sends RequestPayOrder; the response handler
 * signals again before deciding. A transport failure or missing body gives a generic toast, a
 * state code other than 1 shows the server's message, and on success the returned data goes to
 * paySuccess as the serial number.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestPayOrder;

/**
 * 餐饮订单的收银：把订单的支付（payType、付款码 qrCodeStr、实收与找零）提交到 /order/payment；
 * 成功后发出 "cashier_result" 广播（点餐界面据此登记收银记录并打印收银小票），并关闭收银界面。
 * 支付进行中 onResult(true)，结束（成功或失败）onResult(false)。
 */
public class PaymentUtil {

	public interface onResultListener {
		void onResult(boolean isPaying);
	}

	private final DownOrderView mOrder;
	private final Activity mActivity;
	/** 结账后是否清台 */
	private final boolean mIsClearTable;
	/**
	 * Optional; notifyResult skips the call when it is null.
	 */
	private onResultListener mListener;

	public PaymentUtil(DownOrderView order, Activity activity, boolean isClearTable) {
		this.mOrder = order;
		this.mActivity = activity;
		this.mIsClearTable = isClearTable;
	}

	public void setResultListener(onResultListener listener) {
		this.mListener = listener;
	}

	public void handPay() {
		notifyResult(true);
		RequestPayOrder request = new RequestPayOrder(mOrder, 1, mOrder.getPayType(), mIsClearTable, null, 0);
		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
			@Override
			protected boolean setupHandlerInUiThread() {
				// Requests handling on the UI thread, which the toasts and finish below need.
				return true;
			}

			@Override
			protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
				notifyResult(false);
				ResponseData<String> body = isResponseError(result) ? null : getResponseBody(result);
				if (body == null) {
					Tool.toastShow(mActivity, "请求网络失败，请重试！");
				} else if (body.getStateCode() != 1) {
					Tool.toastShow(mActivity, body.getErrorMessage());
				} else {
					paySuccess(body.getData());
				}
				return true;
			}
		});
		request.request();
	}

	private void paySuccess(String sn) {
		// The receipt info copies the pay type, order number and net amount from the order, and
		// uses the current time as the deal time.
		ZXSYInfo info = new ZXSYInfo();
		info.setPay_type(mOrder.getPayType());
		info.setSn(sn);
		info.setOrder_id(mOrder.getOrderNo());
		info.setAmount(Tool.to2(mOrder.getNetAccount()));
		info.setDeal_time(TimeHelper.getDate());
		Intent intent = new Intent("cashier_result");
		intent.putExtra("cashier_result", info);
		// The broadcast is sent before the activity finishes, and RESULT_OK is set before finish
		// so the caller receives it.
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		mActivity.setResult(Activity.RESULT_OK);
		mActivity.finish();
	}

	private void notifyResult(boolean isPaying) {
		if (mListener != null) {
			mListener.onResult(isPaying);
		}
	}
}
