/*
 * Shows a payment result page either from a WeChat Pay SDK callback or directly when the launching
 * intent carries Key.AUTH true. Success comes from the pay response error code, while the detail
 * line is rebuilt from values read from prefs. Leaving by back, the back icon or the OK button
 * goes through finishPay, which after success opens a follow-up screen chosen by the same stored
 * type, then closes.
 */
package com.landavan.km.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.main.accountmanage.shopping.SHSCListActivity;
import com.landavan.km.main.accountmanage.solution.OrderInfoActivity;
import com.landavan.km.main.promotion.LXHDActivity;
import com.landavan.km.util.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付结果界面。微信支付的结果由微信回调到这里（onResp）；Key.AUTH 为 true 时表示余额已全部抵扣、
 * 服务端已完成支付。付款前各支付界面在 prefs 里记下支付内容：Key.TYPE 10 账户充值（Key.AMOUNT），
 * 11 推广短信费用（Key.MSG 条数），12 解决方案订单，其它为商户商城订单（Key.AMOUNT）。
 */
public class WXPayEntryActivity extends NetBaseActivity implements IWXAPIEventHandler {
	private IWXAPI wxApi;
	private boolean paid;// 是否支付成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		wxApi = WXAPIFactory.createWXAPI(this, null);
		handlePayIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest result when this activity receives
		// another one.
		setIntent(intent);
		handlePayIntent(intent);
	}

	/**
	 * 读取支付结果
	 */
	protected void handlePayIntent(Intent intent) {
		// An intent marked paid needs no SDK parsing, so success shows at once.
		if (intent.getBooleanExtra(Key.AUTH, false)) {
			showPayResult(true);
		} else {
			// The SDK parses the callback intent and calls onReq or onResp on this handler.
			wxApi.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses other than payment leave the page unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 成功，-1 错误，-2 用户取消
			showPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK);
		}
	}

	/**
	 * 显示支付结果；账户充值成功后通知账户界面刷新余额
	 */
	protected void showPayResult(boolean paid) {
		// Saved for finishPay, which navigates only after success.
		this.paid = paid;
		// A missing type reads as 0 and falls into the merchant-order branch.
		int type = prefs.getInt(Key.TYPE, 0);
		((TextView) findViewById(R.id.tv_result)).setText(paid ? "支付成功" : "支付失败");
		TextView contentView = (TextView) findViewById(R.id.tv_content);
		if (type == 10) {
			contentView.setText("充值金额：" + CommonUtils.formatMoney(prefs.getString(Key.AMOUNT)) + "元");
		} else if (type == 11) {
			contentView.setText("推广短信：" + prefs.getInt(Key.MSG, 0) + "条");
		} else if (type == 12) {
			contentView.setText("解决方案订单");
		} else {
			contentView.setText("订单金额：" + CommonUtils.formatMoney(prefs.getString(Key.AMOUNT)) + "元");
		}
		// Set only for a successful top-up; a failure leaves the flag untouched.
		if (paid && type == 10) {
			prefs.saveBoolean(Key.CZ_OK, true);
		}
	}

	/**
	 * 支付成功后回到发起支付的业务界面：11 关闭拉新活动，12 为订单开发票，商城订单打开我的订单
	 */
	private void finishPay() {
		if (paid) {
			int type = prefs.getInt(Key.TYPE, 0);
			Bundle bundle = new Bundle();
			if (type == 11) {
				bundle.putInt(Key.TYPE, 1);
				CommonUtils.startActivity(this, LXHDActivity.class, bundle);
			} else if (type == 12) {
				bundle.putInt(Key.TYPE, 2);
				CommonUtils.startActivity(this, OrderInfoActivity.class, bundle);
			} else if (type != 10) {
				bundle.putInt(Key.TYPE, 1);
				CommonUtils.startActivity(this, SHSCListActivity.class, bundle);
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		finishPay();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
			case R.id.bt_ok:
				finishPay();
				break;
			default:
				// Other clicks keep the base activity's handling.
				super.onNoDoubleClick(v);
				break;
		}
	}
}
