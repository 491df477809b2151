/*
 * Shows the shop's account summary and opens the account-related screens. `onCreate` takes the
 * user info from the host activity and sizes the two membership icons. `onCreateView` wires the
 * clicks, sets `isPrepared` and calls `lazyLoad`, which posts `/merchant/GetShopLevel`.
 * `netResultSuccess` fills in the balance, membership label, expiry state and update button from
 * the response's `data` object, and saves the audit status and level to prefs. A reload happens
 * when `JJFAActivity` returns result 100 for request 99, or on resume when the `CZ_OK` flag is
 * set.
 */
package com.landavan.km.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.main.accountmanage.AboutActivity;
import com.landavan.km.main.accountmanage.XTSZActivity;
import com.landavan.km.main.accountmanage.YJZDActivity;
import com.landavan.km.main.accountmanage.ZHCZActivity;
import com.landavan.km.main.accountmanage.ZZRZActivity;
import com.landavan.km.main.accountmanage.shopping.SHSCListActivity;
import com.landavan.km.main.accountmanage.solution.JJFAActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理
 */
public class AccountFragment extends BaseNetFragment {

	/**
	 * Hidden when the `IS_CHAIN` preference is true; its text is chosen by the level in each
	 * response.
	 */
	private TextView updateView;// 立刻更新
	private TextView amountView;// 套餐余额
	private TextView stateView;// 状态
	private TextView vipView;// vip类型
	private TextView jjfaView;// 解决方案

	/**
	 * Loaded once in `onCreate` and reused for every response, so they never need to be fetched
	 * again per update.
	 */
	private Drawable zybIcon;
	private Drawable mfbIcon;

	/**
	 * Taken from the host activity in `onCreate`; the `tv_rzxx` click reads its shop name.
	 */
	UserInfo userInfo;
	/**
	 * Replaced with a fresh `Bundle` on each click that passes extras, so values from an earlier
	 * click never carry over.
	 */
	Bundle extras;

	public AccountFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a `NetBaseActivity`, or this cast throws.
		userInfo = ((NetBaseActivity) getActivity()).getUserInfo();// 用户信息
		zybIcon = getResources().getDrawable(R.drawable.icon_zyb);
		zybIcon.setBounds(0, 0, zybIcon.getMinimumWidth(),
				zybIcon.getMinimumHeight());
		mfbIcon = getResources().getDrawable(R.drawable.icon_mfb);
		mfbIcon.setBounds(0, 0, mfbIcon.getMinimumWidth(),
				mfbIcon.getMinimumHeight());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frame_zhgl, container, false);
		view.findViewById(R.id.tv_mdxy).setOnClickListener(this);
		view.findViewById(R.id.tv_rzxx).setOnClickListener(this);
		view.findViewById(R.id.tv_xtsz).setOnClickListener(this);
		view.findViewById(R.id.tv_help).setOnClickListener(this);
		view.findViewById(R.id.tv_yjzd).setOnClickListener(this);// 硬件组队
		view.findViewById(R.id.tv_about).setOnClickListener(this);
		view.findViewById(R.id.tv_shsc).setOnClickListener(this);// 商户商城
		view.findViewById(R.id.tv_xtxx).setOnClickListener(this);// 系统消息
		jjfaView = (TextView) view.findViewById(R.id.tv_jjfa);// 解决方案
		jjfaView.setOnClickListener(this);
		vipView = (TextView) view.findViewById(R.id.tv_vip);
		stateView = (TextView) view.findViewById(R.id.tv_state);
		amountView = (TextView) view.findViewById(R.id.tv_amount);
		amountView.setOnClickListener(this);// 余额：账户充值
		updateView = (TextView) view.findViewById(R.id.tv_update);
		updateView.setOnClickListener(this);
		// Must be set before `lazyLoad`, whose `isPrepared && isVisible` check would otherwise
		// block the first request.
		isPrepared = true;
		lazyLoad(false);
		showUpdateEntry();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reads `IS_CHAIN` only when the view is created; `INVISIBLE` keeps the entry's layout space.
	 */
	private void showUpdateEntry() {
		/** 加盟连锁 */
		if (prefs.getBoolean(Key.IS_CHAIN, false)) {
			updateView.setVisibility(View.INVISIBLE);
		} else {
			updateView.setVisibility(View.VISIBLE);
		}
	}

	private void loadData() {
		RequestBaseData requestData = new RequestBaseData(
				"/merchant/GetShopLevel");/*** 店铺级别 */
		sendRequest(new NetRequest(requestData));
	}

	@Override
	public void lazyLoad(boolean isForceRequest) {
		if (isForceRequest && mHasLoadedOnce) {
		} else {
			if (isPrepared && isVisible) {
				loadData();
			}
		}
	}

	@Override
	public void netResultSuccess(Object responseObject, NetRequest request) {
		super.netResultSuccess(responseObject, request);
		try {
			String json = responseObject.toString();
			JSONObject jobject = new JSONObject(json);
			JSONObject data = jobject.optJSONObject(Key.DATA);

			// `optString` yields an empty string for a missing key, so the amount shows just the
			// currency sign.
			String balance = data.optString("balance");
			boolean isexpired = data.optBoolean("isexpired");
			amountView.setText("¥" + balance);

			int level = data.optInt("level");
			int auditStatus = data.optInt("audit_status");// 审核状态
			// The audit status is written on every response, while the level is written only when
			// it differs from the stored value (default 0).
			prefs.saveInt(Key.AUDIT, auditStatus);
			if (level != prefs.getInt(Key.LEVEL, 0)) {
				prefs.saveInt(Key.LEVEL, level);
			}
			String endDate = data.optString("end_date");
			// Example: level 88 hides the state and sets the pending-activation label; level 99
			// shows "将于<end_date>到期" and the renew label. If `isexpired` is true in either case,
			// the state is shown again with the expired text. Any other level, such as 0, takes
			// the free branch, which ignores `isexpired`.
			if (level == 99 || level == 88) {/** 专业版 */
				vipView.setText("专业版");
				vipView.setCompoundDrawables(zybIcon, null, null, null);
				if (level == 88) {
					stateView.setVisibility(View.INVISIBLE);
					updateView.setText("待激活>");
				} else {
					stateView.setVisibility(View.VISIBLE);
					stateView.setText("将于" + endDate + "到期");
					updateView.setText("立即续费>");
				}
				if (isexpired) {
					stateView.setVisibility(View.VISIBLE);
					stateView.setText("已过期");
				}
			} else {/** 免费版 */
				vipView.setText("未开通会员收银系统");
				vipView.setCompoundDrawables(mfbIcon, null, null, null);
				stateView.setVisibility(View.INVISIBLE);
				updateView.setText("立即开通");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both `tv_jjfa` and `tv_update` start `JJFAActivity` with request code 99; the data is
		// reloaded only when it returns result code 100.
		if (requestCode == 99 && resultCode == 100) {
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared right after the reload is triggered, so one set flag causes one
		// reload.
		if (prefs.getBoolean(Key.CZ_OK, false)) {
			lazyLoad(false);
			prefs.saveBoolean(Key.CZ_OK, false);
		}
	}

	@Override
	public void onNoDoubleClick(View view) {
		Class<?> cls = null;
		switch (view.getId()) {
		case R.id.tv_mdxy:// 门店协议
			CommonUtils.startActivity(getActivity(), WebAppActivity.class);
			return;
		case R.id.tv_rzxx:// 入驻信息
			extras = new Bundle();
			extras.putString(Key.SHOP_NAME, userInfo.getShop_name());
			CommonUtils.startActivity(getActivity(), ZZRZActivity.class, extras);
			return;
		case R.id.tv_jjfa:// 解决方案
			Intent intent1 = new Intent(getActivity(), JJFAActivity.class);
			startActivityForResult(intent1, 99);
			return;
		case R.id.tv_xtsz:// 系统设置
			cls = XTSZActivity.class;
			break;
		case R.id.tv_help:// 帮助中心
			extras = new Bundle();
			// Type 2 is passed to `WebAppActivity`; the `tv_mdxy` case opens the same activity
			// with no extras.
			extras.putInt(Key.TYPE, 2);
			CommonUtils.startActivity(getActivity(), WebAppActivity.class, extras);
			return;
		case R.id.tv_yjzd:// 硬件组队
			cls = YJZDActivity.class;
			break;
		case R.id.tv_about:// 关于我们
			cls = AboutActivity.class;
			break;
		case R.id.tv_amount:// 账户充值
			cls = ZHCZActivity.class;
			break;
		case R.id.tv_shsc:// 商户商城
			cls = SHSCListActivity.class;
			break;
		case R.id.tv_xtxx:// 系统消息
			cls = XTXXActivity.class;
			break;
		case R.id.tv_update:// 立即更新
			Intent intent = new Intent(getActivity(), JJFAActivity.class);
			startActivityForResult(intent, 99);
			return;
		default:
			return;
		}
		// Passes the fragment rather than the activity, unlike the cases that return above.
		CommonUtils.startActivity(this, cls);
	}

}
