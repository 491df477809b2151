/*
 * Shows the order passed in as LXHDData, lets the user pick Alipay or WeChat, and posts the choice
 * to /marketing/payredpackorder. An empty data field in the reply opens WXPayEntryActivity with
 * Key.AUTH set and finishes. Otherwise the PayInfo either goes to the Alipay SDK on a worker
 * thread, whose result returns through payResultHandler to ZFBPayEntryActivity, or becomes a
 * WeChat PayReq. The pay button doubles as a busy flag: the WeChat path disables it, onBackPressed
 * refuses to leave while it is off, and onResume turns it back on.
 */
package com.landavan.km.main.promotion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.LXHDData;
import com.landavan.km.bean.PayInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestLXHDPay;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.PayResult;
import com.landavan.km.wxapi.WXPayEntryActivity;
import com.landavan.km.wxapi.ZFBPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays for promotional SMS, either through Alipay or through the WeChat payment classes in
 * com.tencent.mm.opensdk.
 */
public class DXPayActivity extends NetBaseActivity implements CompoundButton.OnCheckedChangeListener
{
	private IWXAPI wxApi;
	private RadioButton alipayRadio, wechatRadio;
	private Button payButton;
	private LXHDData payData;

	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * start activities; what 1 carries the Alipay result map.
	 */
	private Handler payResultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				// Only the result status is forwarded, under the extra key "code".
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResultStatus();

				Bundle extras = new Bundle();
				extras.putString("code", resultInfo);
				CommonUtils.startActivity(DXPayActivity.this, ZFBPayEntryActivity.class, extras);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// May be null, in which case initViews leaves the order fields blank and bt_pay does
		// nothing.
		payData = getIntent().getParcelableExtra(Key.DATA);
		setContentView(R.layout.activity_lxhd_pay);

		initViews();

		wxApi = WXAPIFactory.createWXAPI(this, null);
	}

	private void initViews()
	{
		payButton = (Button) findViewById(R.id.bt_pay);
		TextView orderContentView = (TextView) findViewById(R.id.tv_ddnr);
		TextView tipsView = (TextView) findViewById(R.id.tv_dxts);
		TextView orderSnView = (TextView) findViewById(R.id.tv_ddh);
		TextView amountView = (TextView) findViewById(R.id.tv_ddje);
		TextView balanceView = (TextView) findViewById(R.id.tv_zhye);
		TextView viewHXZF = (TextView) findViewById(R.id.tv_hxzf);

		alipayRadio = (RadioButton) findViewById(R.id.rb1);
		alipayRadio.setOnCheckedChangeListener(this);
		wechatRadio = (RadioButton) findViewById(R.id.rb2);
		wechatRadio.setOnCheckedChangeListener(this);

		if (payData != null)
		{
			orderSnView.setText(payData.order_sn);
			orderContentView.setText("推广短信费用");
			tipsView.setText(payData.sms_number + "条");
			amountView.setText(CommonUtils.formatMoney(payData.total_fee) + "元");
			balanceView.setText(CommonUtils.formatMoney(payData.balance) + "元");
			viewHXZF.setText(subtractAmount(payData.total_fee, payData.balance) + "元");
			// When the balance covers the fee, the method choice is hidden and the full fee is
			// shown as paid from balance. For example, a balance of 50 and a fee of 30 show 30
			// from balance and 0 left to pay.
			if (CommonUtils.parseFloat(payData.balance) >= CommonUtils.parseFloat(payData.total_fee))
			{
				findViewById(R.id.lin_zfxz).setVisibility(View.GONE);
				balanceView.setText(CommonUtils.formatMoney(payData.total_fee) + "元");
				viewHXZF.setText("0元");
			}

			prefs.saveInt(Key.MSG, payData.sms_number);
			prefs.saveInt(Key.TYPE, 11);
		}
	}

	private void submitOrder()
	{
		RequestLXHDPay requestLXHDPay = new RequestLXHDPay("/marketing/payredpackorder");
		requestLXHDPay.setId(payData.id);
		// pay_type 1 is Alipay and 2 is WeChat, read from the radio state when the button is
		// pressed.
		requestLXHDPay.setPay_type(alipayRadio.isChecked() ? 1 : 2);
		NetRequest request = new NetRequest(requestLXHDPay);
		request.setMethod(NetRequest.METHOD.POST);
		sendRequest(request);
	}

	protected void payWithAlipay(final String payInfo)
	{
		// payV2 blocks until the user is done, so it runs on a new thread and hands its result map
		// to payResultHandler instead of touching views.
		Runnable payRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// 构造PayTask 对象
				PayTask alipay = new PayTask(DXPayActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(payInfo, true);
				CommonUtils.log("支付结果：" + result.toString());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				payResultHandler.sendMessage(msg);
			}
		};

		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void netResultSuccess(Object json, NetRequest request)
	{
		super.netResultSuccess(json, request);
		try
		{
			JSONObject jsonObject = new JSONObject(json.toString());
			// optString returns an empty string when data is missing, so a missing field takes the
			// same branch as an empty one.
			String dataJson = jsonObject.optString(Key.DATA);
			if (TextUtils.isEmpty(dataJson))
			{
				Bundle extras = new Bundle();
				extras.putBoolean(Key.AUTH, true);
				CommonUtils.startActivity(this, WXPayEntryActivity.class, extras);
				finish();
			} else
			{
				PayInfo payInfo = KMApp.gson.fromJson(dataJson, PayInfo.class);
				// The radio is read again here to choose how the PayInfo is used: para goes to
				// Alipay, and the other fields fill a WeChat PayReq.
				if (alipayRadio.isChecked())
				{
					payWithAlipay(payInfo.para);
				} else
				{
					PayReq payReq = new PayReq();
					payReq.appId = payInfo.appid;
					payReq.partnerId = payInfo.partnerid;
					payReq.prepayId = payInfo.prepayid;
					payReq.packageValue = payInfo.pack;
					payReq.nonceStr = payInfo.noncestr;
					payReq.timeStamp = payInfo.timestamp;
					payReq.sign = payInfo.sign;
					payWithWeChat(payReq);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Keeps the two radios exclusive. Unchecking the other radio fires this listener with
		// false, which does nothing, so there is no loop.
		if (isChecked)
		{
			(buttonView.getId() == R.id.rb1 ? wechatRadio : alipayRadio).setChecked(false);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Also runs when returning from WeChat, which re-enables the button after payWithWeChat
		// disabled it.
		payButton.setEnabled(true);
	}

	@Override
	public void onBackPressed()
	{
		if (payButton.isEnabled())
		{
			super.onBackPressed();
		} else
		{
			CommonUtils.showToast(this, "正在发起支付，请耐心等待");
		}
	}

	private String subtractAmount(String totalFee, String balance)
	{
		BigDecimal decimalFee = new BigDecimal(totalFee);
		BigDecimal decimalBalance = new BigDecimal(balance);
		// Rounds to two decimals, half-up (mode 4); for example, 30.00 minus 12.345 gives 17.66.
		// Both strings must be plain decimals, or BigDecimal throws NumberFormatException.
		return decimalFee.subtract(decimalBalance).setScale(2, 4).toString();
	}

	private void payWithWeChat(PayReq req)
	{
		wxApi.registerApp(req.appId);
		if (!wxApi.isWXAppInstalled())
		{
			CommonUtils.showToast(this, "没有安装微信");
			return;
		}
		if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT)
		{
			CommonUtils.showToast(this, "当前版本不支持支付功能");
			return;
		}

		wxApi.sendReq(req);
		// Disabled only after the request is sent, so the early returns above leave the button
		// usable.
		payButton.setEnabled(false);
	}

	@Override
	public void onNoDoubleClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.re1:
				alipayRadio.setChecked(true);
				break;
			case R.id.re2:
				wechatRadio.setChecked(true);
				break;
			case R.id.bt_pay:
				// Without order data there is no id to send.
				if (payData == null) return;
				submitOrder();
				break;
		}
	}
}
