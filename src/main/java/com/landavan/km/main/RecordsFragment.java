/*
 * Shows today's trade figures and a reward balance, and links to report and settlement screens.
 * loadData sends two requests: /deal/TodayOverview, built without a code, and
 * /settlement/reward_balance as a GET with code 9. netResultSuccess tells the replies apart by
 * that code: it casts the code 9 result to BountyInfo and parses any other result as JSON text. A
 * lazy refresh reloads only the overview. An OK result from a started activity reruns loadData
 * when the fragment is prepared and visible. When Prefs marks the shop as a chain, five views are
 * hidden.
 */
package com.landavan.km.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.BountyInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.main.records.JYMXActivity;
import com.landavan.km.main.records.JYZEActivity;
import com.landavan.km.main.records.RJBBActivity;
import com.landavan.km.main.records.SBBBActivity;
import com.landavan.km.main.records.SPXSBBActivity;
import com.landavan.km.main.records.YGBBActivity;
import com.landavan.km.main.records.YJBBActivity;
import com.landavan.km.main.records.merchandise.MerchandiseSalesActivity;
import com.landavan.km.main.records.settlement.KMJSBBActivity;
import com.landavan.km.main.records.settlement.RoutingActivity;
import com.landavan.km.main.records.settlement.WithdrawalsActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBaseData;
import com.landavan.km.net.request.RequestCash;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordsFragment extends BaseNetFragment {
	/**
	 * cashView is the bt_cash view itself, so the reward text replaces that button's label.
	 */
	private TextView todayChargeView, todayConsumeView, withdrawableView, cashView;

	private void loadData() {
		RequestBaseData listRequest = new RequestBaseData("/deal/TodayOverview");
		sendRequest(new NetRequest(listRequest));

		RequestCash cashRequest = new RequestCash("/settlement/reward_balance");
		// Code 9 is how netResultSuccess recognises this reply, whose result is cast straight to
		// BountyInfo instead of being parsed as JSON.
		sendRequest(new NetRequest(cashRequest, 9).setMethod(NetRequest.METHOD.GET));
	}

	/**
	 * A lazy reload refreshes only the overview. The reward balance is fetched again only through
	 * loadData.
	 */
	private void refreshData() {
		RequestBaseData listRequest = new RequestBaseData("/deal/TodayOverview");

		sendRequest(new NetRequest(listRequest).buildUIDefault());

	}

	@Override
	public void lazyLoad(boolean isLazyLoad) {
		// A lazy call after a completed load refreshes the overview. Otherwise the first full load
		// needs both isPrepared and isVisible.
		if (isLazyLoad && mHasLoadedOnce) {
			refreshData();
		} else if (isPrepared && isVisible) {
			loadData();
		}
	}

	@Override
	public void netResultFailed(ResponseFailed failed, NetRequest request) {
		// super runs first so the base failure handling still applies. The log adds the request
		// code so the two requests can be told apart.
		super.netResultFailed(failed, request);
		Log.e("BountyInfo", "fail result==" + failed.toString() + "   request==" + request.getCode());
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		try {
			Log.e("BountyInfo", "result==" + result.toString());
			// Any code other than 9 falls to the JSON branch as the overview reply.
			if (request.getCode() == 9) {
				BountyInfo bountyInfo = (BountyInfo) result;
				Log.e("BountyInfo", "BountyInfo==" + result.toString() + "info==" + bountyInfo.refund_service_fee);
				cashView.setText("服务费退还 | ¥" + bountyInfo.refund_service_fee);
			} else {
				JSONObject jsonobject = new JSONObject(result.toString());
				JSONObject object = jsonobject.optJSONObject(Key.DATA);

				// getString throws JSONException when a key is missing, and the catch below
				// swallows it. All three setText calls come after the reads, so if consume_balance
				// is missing none of the amounts is updated.
				String online_pay_amount = object.getString("online_pay_amount");
				String consume_balance = object.getString("consume_balance");
				String recharge_balance = object.getString("recharge_balance");
				todayChargeView.setText("¥" + CommonUtils.formatMoney(online_pay_amount));
				todayConsumeView.setText("¥" + CommonUtils.formatMoney(consume_balance));
				withdrawableView.setText("¥" + CommonUtils.formatMoney(recharge_balance));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload, and only while isPrepared and isVisible hold. Unlike
		// refreshData, this also refetches the reward balance.
		if (resultCode == Activity.RESULT_OK && isPrepared && isVisible) {
			loadData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frame_jyjl, container, false);
		rootView.findViewById(R.id.tv_jyze).setOnClickListener(this);
		rootView.findViewById(R.id.tv_jymx).setOnClickListener(this);
		rootView.findViewById(R.id.tv_ygbb).setOnClickListener(this);
		rootView.findViewById(R.id.tv_rjbb).setOnClickListener(this);
		rootView.findViewById(R.id.tv_yjbb).setOnClickListener(this);
		rootView.findViewById(R.id.tv_spxs).setOnClickListener(this);
		rootView.findViewById(R.id.tv_txjl).setOnClickListener(this);
		rootView.findViewById(R.id.bt_cash).setOnClickListener(this);
		rootView.findViewById(R.id.tv_spxsbb).setOnClickListener(this);
		rootView.findViewById(R.id.tv_sbbb).setOnClickListener(this);
		// lin_tx gets a listener even when the chain check below hides it. A GONE view receives no
		// clicks.
		rootView.findViewById(R.id.lin_tx).setOnClickListener(this);

		cashView = (TextView) rootView.findViewById(R.id.bt_cash);
		todayChargeView = (TextView) rootView.findViewById(R.id.tv_jrcz);
		todayConsumeView = (TextView) rootView.findViewById(R.id.tv_jrxf);
		withdrawableView = (TextView) rootView.findViewById(R.id.tv_ktx);

		// The flag defaults to false when Prefs has no entry, which keeps every view visible.
		boolean isChain = Prefs.getInstance().getBoolean(Key.IS_CHAIN, false);
		if (isChain) {
			rootView.findViewById(R.id.tv1).setVisibility(View.GONE);
			rootView.findViewById(R.id.lin_cz).setVisibility(View.GONE);
			rootView.findViewById(R.id.tv2).setVisibility(View.GONE);
			rootView.findViewById(R.id.lin_jy).setVisibility(View.GONE);
			rootView.findViewById(R.id.lin_tx).setVisibility(View.GONE);
		}
		// isPrepared must be set before lazyLoad(false), because the first-load branch requires
		// it.
		isPrepared = true;
		lazyLoad(false);
		return rootView;
	}

	@Override
	public void onNoDoubleClick(View v) {
		Bundle bundle;
		// Every target calls checkShopAudit first and opens nothing when it returns false.
		switch (v.getId()) {
		case R.id.tv_jyze:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), JYZEActivity.class);
			break;
		case R.id.tv_jymx:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), JYMXActivity.class);
			break;
		case R.id.tv_ygbb:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), YGBBActivity.class);
			break;
		case R.id.tv_rjbb:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), RJBBActivity.class);
			break;
		case R.id.tv_yjbb:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), YJBBActivity.class);
			break;
		case R.id.tv_spxs:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), MerchandiseSalesActivity.class);
			break;
		case R.id.tv_spxsbb:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), SPXSBBActivity.class);
			break;
		case R.id.tv_sbbb:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), SBBBActivity.class);
			break;
		case R.id.lin_tx:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), WithdrawalsActivity.class);
			break;
		case R.id.tv_txjl:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), KMJSBBActivity.class);
			break;
		case R.id.bt_cash:
			if (!checkShopAudit())
				break;
			bundle = new Bundle();
			// bt_cash is the only target that passes a Bundle, with Key.TYPE set to 1, to the
			// screen it opens.
			bundle.putInt(Key.TYPE, 1);
			CommonUtils.startActivity(getActivity(), RoutingActivity.class, bundle);

			break;
		}
	}
}
