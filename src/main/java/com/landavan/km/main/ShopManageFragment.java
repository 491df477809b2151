/*
 * Shows the shop's name and logo, opens the shop management screens, and starts online cashier
 * login. `lazyLoad` requests `/merchant/ShopBaseInfo` with code 0; the response sets the name and
 * logo, syncs the shop name into the saved user info, and stores the audit status and a logo path.
 * Tapping `tv_zxsy` sends a GET to `/sys/GetTcpIp` with code 9, saves the returned IP, then builds
 * a login payload and sends it over TCP. `onTcpResponse` handles command 1001: on success it saves
 * the user data and opens the cashier or sign-in screen, and on failure it clears the password.
 * `requestJson` is shared state: `onTcpConnected` resends whatever `requestLogin` last stored.
 */
package com.landavan.km.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.GoodsManageActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.ShopInfo;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.main.shopmanage.JoinChainActivity;
import com.landavan.km.main.shopmanage.account.JSZHActivity;
import com.landavan.km.main.shopmanage.cashierdesk.CashierDeskListActivity;
import com.landavan.km.main.shopmanage.device.DYSZListActivity;
import com.landavan.km.main.shopmanage.device.DeviceManageActivity;
import com.landavan.km.main.shopmanage.employs.EmpManageActivity;
import com.landavan.km.main.shopmanage.shop.ShopInfoActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBaseData;
import com.landavan.km.net.request.RequestLoginSYY;
import com.landavan.km.net.request.RequestShopInfo;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.onlinemoney.activity.ScanSignActivity;
import com.landavan.km.onlinemoney.activity.ZXSYActivity;
import com.landavan.km.onlinemoney.activity.ZXSYPwdActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopManageFragment extends BaseNetFragment {

	private TextView shopNameView;
	private ImageView logoView;
	private TextView accountView;
	private TextView joinChainView;

	/**
	 * Read in `onCreate` and used in `onActivityCreated` to size the logo.
	 */
	private int screenWidth;
	/**
	 * Null until `requestLogin` runs; after that, each TCP connect resends it.
	 */
	String requestJson;

	private ShopInfo shopInfo;// 商户信息

	public ShopManageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the display metrics in `onCreate`, so it holds whatever width was current
		// then.
		screenWidth = CommonUtils.getDisplayMetrics(getActivity()).widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frame_mdgl, container, false);
		view.findViewById(R.id.tv_mdxx).setOnClickListener(this);
		view.findViewById(R.id.tv_yggl).setOnClickListener(this);
		view.findViewById(R.id.tv_spgl).setOnClickListener(this);
		view.findViewById(R.id.tv_dysz).setOnClickListener(this);
		view.findViewById(R.id.tv_sbgl).setOnClickListener(this);
		view.findViewById(R.id.tv_syt).setOnClickListener(this);
		joinChainView = (TextView) view.findViewById(R.id.tv_jrls);
		joinChainView.setOnClickListener(this);
		view.findViewById(R.id.tv_zxsy).setOnClickListener(this);

		shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
		logoView = (ImageView) view.findViewById(R.id.iv_logo);
		accountView = (TextView) view.findViewById(R.id.tv_jszh);
		accountView.setOnClickListener(this);
		isPrepared = true;
		lazyLoad(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (prefs.getBoolean(Key.IS_CHAIN, false)) {/** 加盟连锁 */
			joinChainView.setVisibility(View.INVISIBLE);
			accountView.setVisibility(View.INVISIBLE);
		} else if (prefs.getInt(Key.AUDIT_STATUS, 0) == 1) {// 认证通过
			joinChainView.setVisibility(View.VISIBLE);
		} else {
			joinChainView.setVisibility(View.INVISIBLE);
		}
		// The logo fills the screen width at a 0.64 ratio. Example: a width of 1080 gives 1080 ×
		// 0.64 = 691.2, which the cast truncates to a height of 691.
		ViewGroup.LayoutParams params = logoView.getLayoutParams();
		params.width = screenWidth;
		params.height = (int) (screenWidth * 0.64);
		logoView.setLayoutParams(params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any `RESULT_OK` triggers a reload, whatever the request code (`tv_mdxx` starts
		// `ShopInfoActivity` with code 10). It reloads only while prepared and visible.
		if (resultCode == Activity.RESULT_OK && isPrepared && isVisible) {
			loadData();
		}
	}

	/**
	 * Request code 0 is the default here, and `netResultSuccess` treats code 0 as shop info.
	 */
	private void loadData() {
		RequestShopInfo requestShop = new RequestShopInfo(
				"/merchant/ShopBaseInfo");/*** 商户信息 */
		sendRequest(new NetRequest(requestShop));/*** 获取商户信息 */

	}

	private void refreshData() {
		RequestShopInfo requestShop = new RequestShopInfo(
				"/merchant/ShopBaseInfo");/*** 商户信息 */
		sendRequest(new NetRequest(requestShop));/*** 获取商户信息 */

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
	public void netResultSuccess(Object responseObject, NetRequest UNRequest) {
		super.netResultSuccess(responseObject, UNRequest);
		// The request code chooses the response type: 0 casts it to `ShopInfo`, 1 to `UserInfo`,
		// and 9 parses it as raw JSON. Any other code is ignored.
		if (UNRequest.getCode() == 0) {
			shopInfo = (ShopInfo) responseObject;
			if (shopInfo == null) {
				return;
			}
			shopNameView.setText(shopInfo.getShop_name());
			ImageLoader.loadSized(this, shopInfo.getLogo(),
					logoView, R.drawable.img_tup);

			// The host activity must be a `MainActivity` for this cast.
			UserInfo userInfo = ((MainActivity) getActivity()).getUserInfo();
			// The user info is rewritten to prefs only when its shop name is empty or differs from
			// the server's name.
			if (TextUtils.isEmpty(userInfo.getShop_name())
					|| !userInfo.getShop_name().equals(shopInfo.getShop_name())) {
				userInfo.setShop_name(shopInfo.getShop_name());
				prefs.saveObject(Key.USER_INFO, userInfo);
			}
			prefs.saveInt(Key.AUDIT_STATUS, shopInfo.getAudit_status());// 更新审核状态
			// The whole URL is lowercased before the path is swapped. Example:
			// `.../Images/Logo/a.png` becomes `.../images/min/logo/a.png`. The string is saved
			// only when a logo is present.
			if (shopInfo.getLogo() != null) {
				Log.e("shoplogo", "mdgl111  shoplogo==" + shopInfo.getLogo().toLowerCase());
				prefs.saveString(Key.SHOP_LOGO, shopInfo.getLogo().toLowerCase().replace(
						"/images/logo/", "/images/min/logo/"));// 保存LOGO地址
				Log.e("shoplogo", "mdgl shoplogo==" + shopInfo.getLogo().toLowerCase());
			}
		} else if (UNRequest.getCode() == 1) {
			// On code 1, the user info is passed with type 1 straight to the online cashier
			// screen.
			UserInfo userInfo = (UserInfo) responseObject;
			if (userInfo == null) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable(Key.INFO, userInfo);
			bundle.putInt(Key.TYPE, 1);
			CommonUtils.startActivity(getActivity(), ZXSYActivity.class, bundle);
		} else if (UNRequest.getCode() == 9) {
			try {
				JSONObject jsonObject = new JSONObject(responseObject.toString());
				String data = jsonObject.optString("data");
				// The IP is saved before the login, since the login follows immediately. A parse
				// failure lands in the catch, so no login is sent.
				Prefs.getInstance().saveString(Key.IP, data);
				//再次请求登入
				requestLogin(prefs.getString(Key.PASSWORD));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void netResultFailed(ResponseFailed responseFailed,
			NetRequest UNRequest) {
		super.netResultFailed(responseFailed, UNRequest);
		// A failed code-1 request clears the saved password; failures with other codes only run
		// the superclass handling.
		if (UNRequest.getCode() == 1) {
			prefs.saveString(Key.PASSWORD, null);
		}
	}

	@Override
	public void onNoDoubleClick(View view) {
		Class<?> cls = null;
		switch (view.getId()) {
		case R.id.tv_mdxx:// 商铺信息
			if (!checkShopAudit()) {
				return;
			}
			startActivityForResult(new Intent(getActivity(),
					ShopInfoActivity.class), 10);
			return;
		case R.id.tv_yggl:// 员工管理
			if (!checkShopAudit()) {
				return;
			}
			cls = EmpManageActivity.class;
			break;
		case R.id.tv_spgl:// 商品管理
			if (!checkShopAudit()) {
				return;
			}
			cls = GoodsManageActivity.class;
			break;
		case R.id.tv_syt:// 收银台
			if (!checkShopAudit()) {
				return;
			}
			cls = CashierDeskListActivity.class;
			break;
		case R.id.tv_dysz:// 打印设置
			if (!checkShopAudit()) {
				return;
			}
			cls = DYSZListActivity.class;
			break;
		case R.id.tv_sbgl:// 设备管理
			if (!checkShopAudit()) {
				return;
			}
			cls = DeviceManageActivity.class;
			break;
		case R.id.tv_jszh:// 结算账户
			if (!checkShopAudit()) {
				return;
			}
			cls = JSZHActivity.class;
			break;
		case R.id.tv_jrls:// 加入连锁
			if (!checkShopAudit()) {
				return;
			}
			cls = JoinChainActivity.class;
			break;
		case R.id.tv_zxsy:// 在线收银
			if (!checkShopAudit()) {
				return;
			}
			requestServerIp();
			return;
		default:
			return;
		}
		CommonUtils.startActivity(getActivity(), cls);
	}

	/**
	 * A GET with code 9, so its response takes the IP branch of `netResultSuccess`.
	 */
	private void requestServerIp() {
		RequestBaseData requestData = new RequestBaseData("/sys/GetTcpIp");
		NetRequest httpRequest = new NetRequest(requestData, 9).setMethod(NetRequest.METHOD.GET).buildUIDefault();
		sendRequest(httpRequest);
	}

	/**
	 * The payload carries the device code and the stored access token. It is serialized into
	 * `requestJson` before sending, so `onTcpConnected` can resend the same payload.
	 */
	private void requestLogin(String password) {
		RequestLoginSYY requestData = new RequestLoginSYY("", "");
		requestData.setDevice_code(CommonUtils.getDeviceCode(getActivity()));
		requestData.setAccess_token(prefs.getString(Key.ACCESS_TOKEN));
		requestJson = KMApp.gson.toJson(requestData);
		sendTcpMessage(requestJson, true, false);
	}


	@Override
	protected void onTcpResponse(TcpJsonInfo responseObj) {
		// Only command 1001 is handled; all other commands are ignored.
		switch (responseObj.cmd) {
			case 1001:// 登录
				// The loading dialog is hidden before the branch, so it closes on success and on
				// failure.
				hideLoadingDialog();
				if (responseObj.state) {
					mHasLoadedOnce = true;
					UserInfo userInfo = KMApp.gson.fromJson(responseObj.data,
							UserInfo.class);
					// A null parse result returns here, before the user info or any bank-pay
					// fields are saved.
					if (userInfo == null) {
						return;
					}
					((NetBaseActivity) getActivity()).saveUserInfo(prefs, userInfo);
					/*** 保存用户信息 */
					String dataStr = responseObj.data;
					try {
						// A missing key saves an empty value, so the fields after it are still saved.
						// The catch is local, so the screen below still opens.
						JSONObject object = new JSONObject(dataStr);
						prefs.saveString(Key.MERCHANT_ID, object.optString("merchant_id"));
						prefs.saveString(Key.BANK_PAY_MCH_ID, object.optString("bank_pay_mch_id"));
						prefs.saveString(Key.BANK_PAY_DEVICE_CODE, object.optString("bank_pay_device_code"));
						prefs.saveInt(Key.IS_DISPLAY_BANK_PAY, object.optInt("is_display_bank_pay"));
						prefs.saveInt(Key.SOFTWARE_TYPE, object.optInt("software_type"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable(Key.INFO, userInfo);
					bundle.putInt(Key.TYPE, 1);
					// An `is_sign_in` of 1 opens `ZXSYActivity`; any other value opens
					// `ScanSignActivity`. Both get the same bundle.
					if (userInfo.getIs_sign_in() == 1) {//已绑定收银员
						CommonUtils.startActivity(getActivity(), ZXSYActivity.class, bundle);
					} else {
						CommonUtils.startActivity(getActivity(), ScanSignActivity.class, bundle);
					}
				} else {
					// A failed login clears mHasLoadedOnce and the saved password, shows the
					// server message, then asks for the password (ZXSYPwdActivity saves it again).
					showProgress();
					mHasLoadedOnce = false;
					prefs.saveString(Key.PASSWORD, null);
					CommonUtils.showToast(getActivity(), responseObj.msg);
					CommonUtils.startActivity(getActivity(), ZXSYPwdActivity.class);
				}
				break;
		}
	}

	@Override
	protected void onTcpConnected() {
		super.onTcpConnected();
		// Sends `requestJson` again each time the TCP connection is made, so a login stored before
		// the connection still goes out.
		sendTcpMessage(requestJson, true, false);
	}



}
