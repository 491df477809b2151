package com.landavan.km.wxapi;

import android.content.Intent;

/**
 * 支付宝支付结果界面：发起支付的界面把 PayTask.payV2 结果里的 resultStatus 作为 "code" 传进来，
 * 9000 为支付成功，其它（8000 处理中、6001 取消、4000 失败等）都按未支付显示。
 */
public class ZFBPayEntryActivity extends WXPayEntryActivity {

	@Override
	protected void handlePayIntent(Intent intent) {
		showPayResult("9000".equals(intent.getStringExtra("code")));
	}
}
