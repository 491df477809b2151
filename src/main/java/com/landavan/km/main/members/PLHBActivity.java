/*
 * Sends a birthday red packet made of the chosen coupons. The recipient count arrives in the
 * intent and is shown in the number field. The add button opens the coupon list in choose mode,
 * and each coupon returned with request code 4 is added to the adapter. Confirming posts the
 * adapter's submit list as JSON, then on success shows a toast and finishes.
 */
package com.landavan.km.main.members;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.CouponInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.promotion.CouponAdapter;
import com.landavan.km.main.promotion.cardcoupons.CouponsActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHYMDHB;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class PLHBActivity extends NetBaseActivity {

	private CouponAdapter couponAdapter;

	/**
	 * Reused by each launch; every click builds a fresh Bundle before starting the next screen.
	 */
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plhb);
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
				// A result without a coupon adds nothing.
				CouponInfo couponInfo = data.getParcelableExtra(Key.DATA);
				if (couponInfo != null) {
					couponAdapter.addCoupon(couponInfo);
				}
				break;
			}
		}
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		CommonUtils.showToast(this, "发送成功");
		finish();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.ib_add:
			extras = new Bundle();
			extras.putBoolean("isChoose", true);
			CommonUtils.startActivityForResult(this, CouponsActivity.class, 4, extras);
			break;
		case R.id.iv_yhsm:
			extras = new Bundle();
			extras.putInt(Key.TYPE, 13);
			CommonUtils.startActivity(this, WebAppActivity.class, extras);
			break;
		case R.id.bt_ok:
			// At least one coupon is required; sendRedpack builds the list again for the request.
			ArrayList<CouponInfo.CouponSubmit> couponSubmit = couponAdapter.buildSubmitList();
			if (couponSubmit.size() < 1) {
				CommonUtils.showToast(this, "请先至少选择一张卡券");
				return;
			}
			sendRedpack();
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}

	private void initViews() {
		// A missing extra shows 0; SRTXActivity passes the total of birthday members here.
		int total = getIntent().getIntExtra(Key.DATA, 0);
		((EditText) findViewById(R.id.et_number)).setText(total + "");
		ListView listView = (ListView) findViewById(R.id.listView1);
		View footer = findViewById(R.id.ib_add);
		couponAdapter = new CouponAdapter(this, footer);
		listView.setAdapter(couponAdapter);
	}

	private void sendRedpack() {
		RequestHYMDHB request = new RequestHYMDHB("/member/SendBirthdayRedpack");
		// The type and the JSON coupon list are the only values set on the request; the number
		// field is not read.
		request.setType(1);
		ArrayList<CouponInfo.CouponSubmit> submitList = couponAdapter.buildSubmitList();
		request.setCoupon_list(KMApp.gson.toJson(submitList));
		NetRequest netRequest = new NetRequest(request, 0);
		netRequest.setMethod(NetRequest.METHOD.POST);
		sendRequest(netRequest);
	}
}
