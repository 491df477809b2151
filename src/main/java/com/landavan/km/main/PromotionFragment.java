/*
 * Shows the current promotion description and opens the promotion screens. Once the view is
 * created and visible, `lazyLoad` posts `/marketing/hotAct` with request code 0.
 * `netResultSuccess` writes the `act_desc` field of the response's `data` object into the
 * description view. When the `IS_CHAIN` preference is true, the three activity entries are hidden.
 * Each menu click must pass `checkShopAudit` before its screen opens.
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
import com.landavan.km.util.CommonUtils;
import com.landavan.km.main.promotion.CZHDActivity;
import com.landavan.km.main.promotion.HDLBActivity;
import com.landavan.km.main.promotion.KKHDActivity;
import com.landavan.km.main.promotion.LXHDActivity;
import com.landavan.km.main.promotion.TGXXActivity;
import com.landavan.km.main.promotion.XFHDActivity;
import com.landavan.km.main.promotion.cardcoupons.CouponsActivity;
import com.landavan.km.main.promotion.setpoint.JFSZActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广
 */
public class PromotionFragment extends BaseNetFragment {

	/**
	 * Shows `act_desc`; it is cleared to empty when the response lacks that key.
	 */
	private TextView promotionDescView;// 当前活动
	/**
	 * These three views are fields so `onActivityCreated`, which runs after `onCreateView`, can
	 * hide them for chain shops.
	 */
	private TextView kkhdView;// 开卡活动
	private TextView xfhdView;// 消费活动
	private TextView czhdView;// 充值活动

	public PromotionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frame_tghd, container, false);
		view.findViewById(R.id.tv_hdlb).setOnClickListener(this);
		view.findViewById(R.id.tv_tgxx).setOnClickListener(this);
		view.findViewById(R.id.tv_jfsz).setOnClickListener(this);
		view.findViewById(R.id.tv_lxhd).setOnClickListener(this);
		view.findViewById(R.id.tv_kqgl).setOnClickListener(this);
		promotionDescView = (TextView) view.findViewById(R.id.tv_hdxx);// 当前活动

		kkhdView = (TextView) view.findViewById(R.id.tv_kkhd);
		kkhdView.setOnClickListener(this);
		xfhdView = (TextView) view.findViewById(R.id.tv_xfhd);
		xfhdView.setOnClickListener(this);
		czhdView = (TextView) view.findViewById(R.id.tv_czhd);
		czhdView.setOnClickListener(this);
		// Set before `lazyLoad` so its `isPrepared && isVisible` check can pass during view
		// creation.
		isPrepared = true;
		lazyLoad(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// `INVISIBLE` keeps the hidden entries' space in the layout. The check runs only when the
		// activity is created, so a later change to `IS_CHAIN` shows only after the view is
		// rebuilt.
		if (prefs.getBoolean(Key.IS_CHAIN, false)) {/** 加盟连锁 */
			kkhdView.setVisibility(View.INVISIBLE);
			xfhdView.setVisibility(View.INVISIBLE);
			czhdView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Posts the same endpoint and code as `refreshData`, but without `buildUIDefault`.
	 */
	private void loadData() {
		RequestBaseData requestData = new RequestBaseData(
				"/marketing/hotAct");/*** 当前活动 */
		sendRequest(new NetRequest(requestData, 0));/** 获取热门活动 */
	}

	/**
	 * Used on the forced path of `lazyLoad`, once a first load has happened.
	 */
	private void refreshData() {
		RequestBaseData requestData = new RequestBaseData(
				"/marketing/hotAct");/*** 热门活动 */
		sendRequest(new NetRequest(requestData, 0)
				.buildUIDefault());/** 获取热门活动 */
	}

	@Override
	public void lazyLoad(boolean isForceRequest) {
		if (isForceRequest && mHasLoadedOnce) {
			refreshData();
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
			// The empty default means a missing key clears the view instead of leaving the old
			// text.
			String hdDesc = data.optString("act_desc", "");
			promotionDescView.setText(hdDesc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNoDoubleClick(View view) {
		Class<?> cls = null;
		switch (view.getId()) {
		case R.id.tv_kkhd:// 开卡活动
			if (!checkShopAudit()) {
				return;
			}
			cls = KKHDActivity.class;
			break;
		case R.id.tv_xfhd:// 消费活动
			if (!checkShopAudit()) {
				return;
			}
			cls = XFHDActivity.class;
			break;
		case R.id.tv_czhd:// 充值活动
			if (!checkShopAudit()) {
				return;
			}
			cls = CZHDActivity.class;
			break;
		case R.id.tv_hdlb:// 活动列表
			if (!checkShopAudit()) {
				return;
			}
			cls = HDLBActivity.class;
			break;
		case R.id.tv_tgxx:// 推广信息
			if (!checkShopAudit()) {
				return;
			}
			cls = TGXXActivity.class;
			break;
		case R.id.tv_jfsz:// 积分设置
			if (!checkShopAudit()) {
				return;
			}
			cls = JFSZActivity.class;
			break;
		case R.id.tv_kqgl:// 卡券管理
			if (!checkShopAudit()) {
				return;
			}
			cls = CouponsActivity.class;
			break;
		case R.id.tv_lxhd:// 累销活动
			if (!checkShopAudit()) {
				return;
			}
			cls = LXHDActivity.class;
			break;
		default:
			return;
		}
		CommonUtils.startActivity(getActivity(), cls);
	}

}
