/*
 * Shows the member summary screen: once the view is built and the fragment is prepared and
 * visible, it requests /member/memberView. From the response's data object it fills three views:
 * the new-member count, the total member count and the arg_cz figure formatted as money. It also
 * stores member_level_type in Prefs. Four tiles open member sub-screens, each only after
 * checkShopAudit passes. lazyLoad chooses between a plain first request and a buildUIDefault
 * refresh once mHasLoadedOnce holds.
 */
package com.landavan.km.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBaseData;
import com.landavan.km.main.members.HYDJActivity;
import com.landavan.km.main.members.HYMDActivity;
import com.landavan.km.main.members.SRTXActivity;
import com.landavan.km.main.members.cards.NCKActivity;
import com.landavan.km.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberManageFragment extends BaseNetFragment {
	private View rootView;
	/**
	 * These views are assigned in onCreateView before lazyLoad(false) sends the first request, and
	 * only netResultSuccess writes to them.
	 */
	private TextView newMemberCountView, totalMemberCountView, rechargeAmountView;

	private void loadData() {
		RequestBaseData baseRequest = new RequestBaseData("/member/memberView");
		sendRequest(new NetRequest(baseRequest));
	}

	private void refreshData() {
		RequestBaseData listRequest = new RequestBaseData("/member/memberView");
		sendRequest(new NetRequest(listRequest).buildUIDefault());
	}

	@Override
	public void lazyLoad(boolean isLazyLoad) {
		// A lazy call after a completed load refreshes with buildUIDefault. Otherwise the first
		// load needs both isPrepared and isVisible.
		if (isLazyLoad && mHasLoadedOnce) {
			refreshData();
		} else if (isPrepared && isVisible) {
			loadData();
		}
	}

	@Override
	public void netResultSuccess(Object result,NetRequest request) {
		super.netResultSuccess(result,request);
		try {
			JSONObject json = new JSONObject(result.toString());
			JSONObject object = json.optJSONObject(Key.DATA);
			String new_member = object.optString("new_member");
			String total_member = object.optString("total_member");
			String total = object.optString("arg_cz");
			// optInt yields 0 when the field is missing, and that 0 is still saved to Prefs.
			int member_level_type = object.optInt("member_level_type");

			Prefs.getInstance().saveInt(Key.MEMBER_LEVEL_TYPE, member_level_type);
			newMemberCountView.setText(new_member);
			totalMemberCountView.setText(total_member);
			rechargeAmountView.setText(CommonUtils.formatMoney(total));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frame_hygl, container, false);
		rootView.findViewById(R.id.tv_hymd).setOnClickListener(this);
		rootView.findViewById(R.id.tv_srtx).setOnClickListener(this);
		rootView.findViewById(R.id.tv_hydj).setOnClickListener(this);
		rootView.findViewById(R.id.tv_nck).setOnClickListener(this);
		newMemberCountView = (TextView) rootView.findViewById(R.id.tv_jrxz);
		totalMemberCountView = (TextView) rootView.findViewById(R.id.tv_hyzs);
		rechargeAmountView = (TextView) rootView.findViewById(R.id.tv_pjcz);

		// isPrepared must be set before lazyLoad(false), because the first-load branch requires
		// it.
		isPrepared = true;
		lazyLoad(false);
		return rootView;
	}

	@Override
	public void onNoDoubleClick(View v) {
		// Each tile calls checkShopAudit first, and a false result breaks out without opening the
		// screen.
		switch (v.getId()) {
		case R.id.tv_hydj:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), HYDJActivity.class);
			break;
		case R.id.tv_hymd:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), HYMDActivity.class);
			break;
		case R.id.tv_nck:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), NCKActivity.class);
			break;
		case R.id.tv_srtx:
			if (!checkShopAudit())
				break;
			CommonUtils.startActivity(getActivity(), SRTXActivity.class);
			break;
		}
	}
}
