/*
 * Shows a submitted order and pays for it through Alipay or WeChat Pay. onCreate reads the order
 * passed by SHSCOrderActivity, displays it and stores its amount and id in prefs. The pay button
 * calls requestPayment, which asks the server for parameters at the chosen method's endpoint;
 * netResultSuccess then passes the reply to startAlipay or startWeixinPay. Alipay runs on a worker
 * thread and reports back through payResultHandler, which opens ZFBPayEntryActivity with the
 * result status. Back, from the system or iv_back, opens the order list.
 */
package com.landavan.km.main.accountmanage.shopping;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.PayInfo;
import com.landavan.km.bean.SHSCOrderInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestSHSCPay;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.PayResult;
import com.landavan.km.wxapi.ZFBPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 订单支付界面
 */
public class SHSCPayActivity extends NetBaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private Button payButton;
	private TextView nameView;
	private TextView stateView;
	private TextView orderSnView;
	private TextView amountView;
	private RadioButton aliRadio;
	private RadioButton wxRadio;
	private IWXAPI wxApi;
	private SHSCOrderInfo orderInfo;
	/**
	 * Recorded by requestPayment when it sends the request; netResultSuccess reads it to decide
	 * how to use the reply.
	 */
	private boolean payByAli;
	/**
	 * 支付宝支付回调
	 */
	private Handler payResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// payResultHandler is created with the activity, on the main thread, so this runs there.
			// what=1 carries the Alipay result map from startAlipay's worker thread.
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.getResultStatus();

				Bundle bundle = new Bundle();
				bundle.putString("code", resultStatus);
				// The raw status string is forwarded under code for ZFBPayEntryActivity to handle.
				CommonUtils.startActivity(SHSCPayActivity.this, ZFBPayEntryActivity.class, bundle);
			}
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);

		orderInfo = getIntent().getParcelableExtra(Key.INFO);

		setContentView(R.layout.activity_shsc_pay);

		initViews();

		// 微信 API
		wxApi = WXAPIFactory.createWXAPI(this, null);
	}

	private void initViews() {
		payButton = (Button) findViewById(R.id.bt_pay);
		nameView = (TextView) findViewById(R.id.tv_name);
		stateView = (TextView) findViewById(R.id.tv_state);
		orderSnView = (TextView) findViewById(R.id.tv_ddh);
		amountView = (TextView) findViewById(R.id.tv_amount);

		aliRadio = (RadioButton) findViewById(R.id.rb1);
		aliRadio.setOnCheckedChangeListener(this);
		wxRadio = (RadioButton) findViewById(R.id.rb2);
		wxRadio.setOnCheckedChangeListener(this);

		if (orderInfo != null) {
			nameView.setText(orderInfo.name);
			orderSnView.setText(orderInfo.ordersn);
			amountView.setText(CommonUtils.formatMoney(orderInfo.total) + "元");
			stateView.setText("未支付");
			prefs.saveString(Key.AMOUNT, "" + orderInfo.total);
			prefs.saveInt(Key.ID, orderInfo.orderid);
		}
	}

	/**
	 * The endpoint defaults to WeChat and switches to Alipay when aliRadio is checked.
	 * netResultSuccess reads the reply using the method recorded here in payByAli.
	 */
	private void requestPayment() {
		// 首先去获取相关的支付信息，获取到之后选择实际的支付方式
		RequestSHSCPay _pay = new RequestSHSCPay("/api/WeixinPay/unifiedorder");
		payByAli = aliRadio.isChecked();
		if (payByAli) {
			_pay = new RequestSHSCPay("/api/AliPay/alipayOrder");
		}
		_pay.setOrderid(orderInfo.orderid);
		// 原始订单的类型
		_pay.setOrder_type(prefs.getInt(Key.TYPE, 0));

		NetRequest _req = new NetRequest(_pay);
		_req.setURL("https://server.example");
		_req.setMethod(NetRequest.METHOD.POST);
		sendRequest(_req);
	}

	/**
	 * 启动支付宝支付
	 * 
	 * @param payInfo 服务端返回的支付参数
	 */
	protected void startAlipay(final String payInfo) {
		// payV2 blocks until payment ends, so it runs on a new thread and hands its result back
		// through payResultHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SHSCPayActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(payInfo, true);
				CommonUtils.log("支付结果：" + result.toString());

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				payResultHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * 启动微信支付服务
	 * @param req 微信支付请求
	 */
	private void startWeixinPay(PayReq req) {
		// The app id comes from the server reply, so registration happens on each payment attempt.
		wxApi.registerApp(req.appId);
		if (!wxApi.isWXAppInstalled()) {
			CommonUtils.showToast(this, "没有安装微信");
			return;
		}
		if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
			CommonUtils.showToast(this, "当前版本不支持支付功能");
			return;
		}
		wxApi.sendReq(req);
		// The button stays disabled while WeChat handles the payment; onResume re-enables it when
		// this screen returns.
		payButton.setEnabled(false);
	}

	@Override
	public void netResultSuccess(Object _result, NetRequest _request) {
		super.netResultSuccess(_result, _request);

		PayInfo _payInfo = (PayInfo) _result;

		// payByAli still holds the method chosen when the request was sent, even if the radios
		// changed since.
		if (payByAli) {
			startAlipay(_payInfo.para);
		} else {
			PayReq _req = new PayReq();
			_req.appId = _payInfo.appid;
			_req.partnerId = _payInfo.partnerid;
			_req.prepayId = _payInfo.prepayid;
			_req.packageValue = _payInfo.pack;
			_req.nonceStr = _payInfo.noncestr;
			_req.timeStamp = _payInfo.timestamp;
			_req.sign = _payInfo.sign;

			startWeixinPay(_req);
		}
	}

	@Override
	public void onNoDoubleClick(View _v) {
		switch (_v.getId()) {

		case R.id.iv_back:
			onBackPressed();
			break;

		case R.id.bt_pay:
			if (orderInfo == null) {
				return;
			}

			requestPayment();

			break;

		// Tapping a row checks its radio, and onCheckedChanged unchecks the other one.
		case R.id.re1:
			aliRadio.setChecked(true);
			break;

		case R.id.re2:
			wxRadio.setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putInt(Key.TYPE, 1);
		CommonUtils.startActivity(SHSCPayActivity.this, SHSCListActivity.class, bundle);
		closeSelf();
	}

	@Override
	public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
		if (_isChecked) {
			// rb1 is the Alipay radio and the other is WeChat; unchecking fires this listener with
			// false, which does nothing.
			if (_buttonView.getId() == R.id.rb1) {
				wxRadio.setChecked(false);
			} else {
				aliRadio.setChecked(false);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from WeChat, so payment can be retried.
		payButton.setEnabled(true);
	}

}
