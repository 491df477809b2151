/*
 * Collects a new shop's details on one form, checks them, and registers the shop in two network
 * steps. Child screens return each edit through onActivityResult, keyed by request code, and a
 * one-shot AMap fix fills in the coordinates and the address. Pressing ok posts the form as
 * request 0. On success the returned shop id is cached in the user info and the logo file is
 * uploaded as request 1. Either outcome of that upload opens ZZRZActivity and closes this screen,
 * and form state is saved and restored across recreation.
 */
package com.landavan.km.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.CityInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.MyLocation;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.corpimg.CropImage;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.main.accountmanage.ZZRZActivity;
import com.landavan.km.main.shopmanage.shop.MapActivity;
import com.landavan.km.main.shopmanage.shop.ShopChooseCityActivity;
import com.landavan.km.main.shopmanage.shop.ShopEditJSActivity;
import com.landavan.km.main.shopmanage.shop.ShopEditNameActivity;
import com.landavan.km.main.shopmanage.shop.ShopEditPhoneActivity;
import com.landavan.km.main.shopmanage.shop.ShopEditTimeActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.net.request.RequestRegisterShop;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;
import com.landavan.km.view.SlipButton;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterShopActivity extends NetBaseActivity implements AMapLocationListener, SlipButton.OnChangedListener {

	private TextView cityView, scopeView, tradeView, workTimeView, phoneView, shopNameView, addressView, jsView;
	private ImageView logoView;
	private AMapLocationClient locationClient;
	private ProgressDialog progressDialog = null;
	/**
	 * The default hours match the fallbacks used in onRestoreInstanceState; the empty-string
	 * defaults make onSaveInstanceState skip unset fields.
	 */
	private String accessToken, workStart = "08:00", workEnd = "22:00", shopName = "", shopAddress = "",
			telephone = "", mobile = "", intro = "", shopId, salesmanMobile, logoPath;
	private Uri photoUri;
	/**
	 * -1 marks "no coordinates yet"; bt_ok refuses to submit while either value is still -1.
	 */
	private double longitude = -1, latitude = -1;
	private File photoFile;
	Bundle extras;
	private EditText salesmanView, remarkView;
	private CityInfo districtInfo, scopeInfo, tradeInfo;
	private SlipButton refundSwitch;
	/**
	 * supportRefund mirrors the refund switch as 1 for checked and 0 for unchecked, which is the
	 * integer form the request and the saved state use.
	 */
	private int supportRefund = 1, screenWidth;
	private PhotoPopup popup;

	/**
	 * 拍照
	 */
	private void takePhoto() {
		if (CommonUtils.isSdCardMounted()) {
			// The file name is fixed, so each new shot overwrites the previous one; the camera
			// result arrives as request code 1 and is then cropped from photoUri.
			photoFile = new File(CommonUtils.getImageDir(this), "kamo.jpg");
			photoUri = Uri.fromFile(photoFile);
		}
		openCamera(photoUri);
	}

	/**
	 * 裁剪图片
	 */
	private void cropImage(Uri uri) {
		// A timestamped name gives every crop its own file, so an earlier crop is not overwritten.
		Uri destination = Uri.fromFile(new File(CommonUtils.getImageDir(this),
				"cropimg_" + System.currentTimeMillis() + ".jpg"));
		// The bounds keep the 25:16 ratio, since 0.64 is 16/25; on a 1080-pixel-wide screen the
		// crop is capped at 1080 x 691 (691.2 truncated) and at 300 KB.
		CropImage.of(uri, destination).withAspect(25, 16).withMaxSize(screenWidth, (int) (screenWidth * 0.64))
				.withMaxFileSize(300 * 1024L).start(this);
	}

	/**
	 * 显示门店图标
	 */
	private void showLogo(String path) {
		// logoPath is the value bt_ok requires to be non-empty and the file uploaded after
		// registration succeeds.
		this.logoPath = path;
		ImageLoader.loadUrl(this, logoPath, logoView);
	}

	private void initViews() {
		cityView = (TextView) findViewById(R.id.tv_city);
		scopeView = (TextView) findViewById(R.id.tv_sq);
		tradeView = (TextView) findViewById(R.id.tv_hy);
		logoView = (ImageView) findViewById(R.id.iv_logo);
		shopNameView = (TextView) findViewById(R.id.tv_name);
		workTimeView = (TextView) findViewById(R.id.tv_time);
		workTimeView.setText(workStart + "-" + workEnd);
		addressView = (TextView) findViewById(R.id.tv_address);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		jsView = (TextView) findViewById(R.id.tv_mdjs);
		salesmanView = (EditText) findViewById(R.id.et_ywy);
		remarkView = (EditText) findViewById(R.id.et_tjr);

		// The stored phone is shown only when it contains no "@"; the same test keeps it out of
		// the extras sent to the phone editor.
		mobile = prefs.getString(Key.PHONE_NUM);
		if (!TextUtils.isEmpty(mobile)) {
			if (!mobile.contains("@"))
				phoneView.setText(mobile);
		}

		refundSwitch = (SlipButton) findViewById(R.id.slipButton1);
		refundSwitch.setOnChangedListener(this);
		// The switch starts checked, so supportRefund is set to 1 to match it before any onChanged
		// callback.
		refundSwitch.setChecked(true);
		supportRefund = 1;

		locationClient = new AMapLocationClient(this);
		locationClient.setLocationListener(this);
		progressDialog = new ProgressDialog(this);
		if (popup == null)
			popup = new PhotoPopup(this);
			popup.setButtonListener(this);

		// screenWidth bounds the crop size in cropImage.
		screenWidth = CommonUtils.getDisplayMetrics(this).widthPixels;
	}

	private void startLocation() {
		// 初始化定位参数
		AMapLocationClientOption option = new AMapLocationClientOption();
		// With high accuracy, address lookup and a single fix, onLocationChanged gets one result
		// that carries both the coordinates and an address string.
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		option.setOnceLocation(true);
		locationClient.setLocationOption(option);
		locationClient.startLocation();
	}

	/**
	 * 注册商家
	 */
	private void submitShop() {
		// Request code 0 is how the network callbacks tell this registration apart from the logo
		// upload, which uses code 1.
		RequestRegisterShop request = new RequestRegisterShop("/merchant/regshop");
		request.setAccess_token(accessToken);
		request.setShop_name(shopName);
		request.setShop_road_addr(shopAddress);
		request.setWork_on(workStart);
		request.setWork_off(workEnd);
		request.setLongitude(longitude);
		request.setLatitude(latitude);
		request.setTelephone(telephone);
		request.setMobile(mobile);
		// districtInfo, scopeInfo and tradeInfo are dereferenced here; the bt_ok checks ensure
		// none of them is null before this method runs.
		request.setDistrict_id(districtInfo.getId());
		request.setScope_id(scopeInfo.getId());
		request.setScope(scopeInfo.getName());
		request.setTrade_id(tradeInfo.getId());
		request.setSupport_refund(supportRefund);
		request.setIntro(intro);
		// Salesman mobile and remark are optional, so they are set only when non-empty.
		if (!TextUtils.isEmpty(salesmanMobile))
			request.setSalesman_mobile(salesmanMobile);
		String remark = remarkView.getText().toString().trim();
		if (!TextUtils.isEmpty(remark))
			request.setRemark(remark);

		NetRequest netRequest = new NetRequest(request, 0);
		netRequest.setMethod(NetRequest.METHOD.POST);
		sendRequest(netRequest);
	}

	@Override
	public void onChanged(boolean checkState) {
		supportRefund = checkState ? 1 : 0;
	}

	/**
	 * 上传图片
	 * 
	 * @param filePath
	 */
	protected void uploadLogo(String filePath) {
		// The form carries the access token and the logo as a File under the "logo" key.
		HashMap<String, Object> params = new HashMap<>();
		params.put("access_token", accessToken);
		try {
			// A null filePath makes the File constructor throw; the exception is caught and
			// logged, and the request then goes out without a logo entry.
			params.put("logo", new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestFile request = new RequestFile("/merchant/uploadlogo");
		request.setParams(params);
		sendRequest(new NetRequest(this, request, 1).buildUIDefault());
	}

	@Override
	public void netResultFailed(ResponseFailed response, NetRequest netRequest) {
		super.netResultFailed(response, netRequest);

		// 上传图片失败
		if (netRequest.getCode() == 1) {
			Bundle extras = new Bundle();
			extras.putString(Key.SHOP_ID, shopId);
			extras.putString(Key.SHOP_NAME, shopName);
			extras.putString("from", "RegisterShopActivity");
			CommonUtils.startActivity(this, ZZRZActivity.class, extras);
			closeSelf();
		}
	}

	@Override
	public void netResultSuccess(Object response, NetRequest netRequest) {
		super.netResultSuccess(response, netRequest);
		// 注册商家
		if (netRequest.getCode() == 0) {
			try {
				// The shop id is read from the "data" object; optString yields "" when the key is
				// absent.
				JSONObject json = new JSONObject(response.toString());
				json = json.optJSONObject(Key.DATA);
				shopId = json.optString("shop_id");
				UserInfo info = getUserInfo();
				// The cached name joins the shop name and the business-area name, e.g. "Tea House"
				// and "Downtown" give "Tea House(Downtown)".
				info.setShop_name(shopName + "(" + scopeInfo.getName() + ")");
				info.setShop_id(shopId);
				prefs.saveObject(Key.USER_INFO, info);
				// The logo upload starts only here, once the shop id exists, which chains request
				// 1 after request 0.
				uploadLogo(logoPath);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (netRequest.getCode() == 1) {
			Bundle extras = new Bundle();
			extras.putString(Key.SHOP_ID, shopId);
			extras.putString(Key.SHOP_NAME, shopName);
			extras.putString("from", "RegisterShopActivity");
			CommonUtils.startActivity(this, ZZRZActivity.class, extras);
			closeSelf();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 comes from the map picker and is handled before any request code is
		// looked at.
		if (resultCode == 100) {
			MyLocation location = data.getParcelableExtra("location");
			if (location == null) {
				return;
			}
			shopAddress = location.getAddress();
			addressView.setText(shopAddress);
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		} else if (resultCode == RESULT_OK) {
			// The camera result has no data to read; it falls through to the crop at the end using
			// the photoUri that takePhoto set.
			if (requestCode == 1) {
				if (!CommonUtils.isSdCardMounted()) {
					CommonUtils.showToast(this, "未找到存储卡，无法存储照片！");
					return;
				}
			} else if (requestCode == 2) {
				if (data == null)
					return;
				photoUri = data.getData();
			} else if (requestCode == 3) {
				photoUri = data.getData();
				showLogo(UriUtils.getPath(this, photoUri));
				return;
			} else if (requestCode == CropImage.REQUEST_CROP) {
				photoUri = CropImage.getOutput(data);
				showLogo(UriUtils.getPath(this, photoUri));
				return;
			} else if (requestCode == 7) {
				shopName = data.getStringExtra(Key.SHOP_NAME);
				shopNameView.setText(shopName);
				return;
			} else if (requestCode == 8) {
				workStart = data.getStringExtra(Key.STIME);
				workEnd = data.getStringExtra(Key.ETIME);
				// When CommonUtils.isSameDay reports false, the end time is shown with a next-day
				// marker.
				if (CommonUtils.isSameDay(workStart, workEnd)) {
					workTimeView.setText(workStart + "-" + workEnd);
				} else {
					workTimeView.setText(workStart + "- 次日" + workEnd);
				}
				return;
			} else if (requestCode == 9) {
				// If telephone is empty only mobile is shown, if mobile is empty only telephone is
				// shown, and otherwise both are shown as "tel/mobile".
				telephone = data.getStringExtra(Key.PHONE);
				mobile = data.getStringExtra(Key.MOBILE);
				phoneView.setText(telephone + "/" + mobile);
				if (TextUtils.isEmpty(telephone)) {
					phoneView.setText(mobile);
				}
				if (!TextUtils.isEmpty(mobile))
					return;
				phoneView.setText(telephone);
				return;
			} else if (requestCode == 4) {
				intro = data.getStringExtra(Key.TEXT_JS);
				jsView.setText(intro);
				return;
			} else if (requestCode == 20) {
				// Business areas are listed per district (re_sq passes districtId), so changing
				// the district clears any area picked before.
				districtInfo = data.getParcelableExtra("data");
				cityView.setText(districtInfo.getName());
				scopeView.setText("");
				scopeInfo = null;
				return;
			} else if (requestCode == 30) {
				scopeInfo = data.getParcelableExtra("data");
				scopeView.setText(scopeInfo.getName());
				return;
			} else if (requestCode == 40) {
				tradeInfo = data.getParcelableExtra("data");
				tradeView.setText(tradeInfo.getName());
				return;
			} else {
				return;
			}
			// Only request codes 1 and 2 reach this line, because every other branch returns.
			cropImage(photoUri);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_shop);
		// accessToken must be read before any request is built, since both submitShop and
		// uploadLogo send it.
		accessToken = getUserInfo().getAccess_token();
		initViews();
		// Location starts only on a fresh launch; after recreation the coordinates come back from
		// the saved bundle.
		if (savedInstanceState == null)
			startLocation();
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed so its window is not left attached to an activity being
		// destroyed.
		if (popup.isShowing())
			popup.dismiss();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

		if (aMapLocation != null) {
			// An error code of 0 means a valid fix; any other code is only logged and leaves the
			// -1 sentinels untouched.
			if (aMapLocation.getErrorCode() == 0) {
				latitude = aMapLocation.getLatitude();
				longitude = aMapLocation.getLongitude();
				CommonUtils.log(getClass(),
						longitude + " - " + latitude + " -" + aMapLocation.getAddress());
				// Both the field and the view are updated, so this address is kept across
				// recreation and counts at submit.
				shopAddress = aMapLocation.getAddress();
				addressView.setText(shopAddress);
			} else {
				CommonUtils.log(getClass(), "AmapError location Error, ErrCode:" + aMapLocation.getErrorCode()
						+ ", errInfo:" + aMapLocation.getErrorInfo());
			}
		}
	}

	@Override
	public void onNoDoubleClick(View view) {

		switch (view.getId()) {
		case R.id.re_location:
			// The map picker's result is matched by result code 100, not by this request code.
			CommonUtils.startActivityForResult(this, MapActivity.class, 10);

			break;
		case R.id.re_phone:
			extras = new Bundle();
			if (!TextUtils.isEmpty(telephone))
				extras.putString(Key.PHONE, telephone);
			// A mobile that contains "@" is not passed to the phone editor.
			if (!TextUtils.isEmpty(mobile) && !mobile.contains("@"))
				extras.putString(Key.MOBILE, mobile);
			CommonUtils.startActivityForResult(this, ShopEditPhoneActivity.class, 9, extras);
			break;
		case R.id.re_name:
			extras = new Bundle();
			extras.putString(Key.SHOP_NAME, shopName);
			CommonUtils.startActivityForResult(this, ShopEditNameActivity.class, 7, extras);
			break;
		case R.id.rela_img:
			// The popup's cancel, gallery and camera buttons report back to this method through
			// the listener set in initViews.
			popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.re_time:
			extras = new Bundle();
			extras.putString(Key.STIME, workStart);
			extras.putString(Key.ETIME, workEnd);
			CommonUtils.startActivityForResult(this, ShopEditTimeActivity.class, 8, extras);
			break;
		case R.id.re_js:
			extras = new Bundle();
			extras.putString(Key.TEXT_JS, intro);
			CommonUtils.startActivityForResult(this, ShopEditJSActivity.class, 4, extras);
			break;

		case R.id.re_city:
			extras = new Bundle();
			extras.putInt(Key.TYPE, 0);
			CommonUtils.startActivityForResult(this, ShopChooseCityActivity.class, 20, extras);
			break;
		case R.id.re_sq:
			// Business areas depend on the district, so a district must be chosen first.
			if (districtInfo == null) {
				CommonUtils.showToast(this, "所在城市不能为空");
				return;
			}
			extras = new Bundle();
			extras.putInt(Key.TYPE, 1);
			extras.putString("districtId", districtInfo.getId());
			CommonUtils.startActivityForResult(this, ShopChooseCityActivity.class, 30, extras);
			break;
		case R.id.re_hy:
			extras = new Bundle();
			extras.putInt(Key.TYPE, 2);
			CommonUtils.startActivityForResult(this, ShopChooseCityActivity.class, 40, extras);
			break;
		case R.id.bt_ok:
			// The checks run in on-screen order; the first empty or invalid field shows a toast
			// and stops the submission.
			shopName = shopNameView.getText().toString().trim();
			if (TextUtils.isEmpty(shopName)) {
				CommonUtils.showToast(this, "门店名称不能为空");
				return;
			}
			if (TextUtils.isEmpty(logoPath)) {
				CommonUtils.showToast(this, "请选择门店图标");
				return;
			}
			if (TextUtils.isEmpty(phoneView.getText().toString().trim())) {
				CommonUtils.showToast(this, "门店电话不能为空");
				return;
			}
			if (districtInfo == null) {
				CommonUtils.showToast(this, "所在城市不能为空");
				return;
			}
			if (scopeInfo == null) {
				CommonUtils.showToast(this, "所在商圈不能为空");
				return;
			}
			// The address is re-read from the view, so either a map pick or the location fix
			// counts.
			shopAddress = addressView.getText().toString().trim();
			if (TextUtils.isEmpty(shopAddress)) {
				CommonUtils.showToast(this, "门店地址不能为空");
				return;
			}
			intro = jsView.getText().toString().trim();
			if (tradeInfo == null) {
				CommonUtils.showToast(this, "所在行业不能为空");
				return;
			}
			if (longitude == -1 || latitude == -1) {
				CommonUtils.showToast(this, R.string.location_error);
				return;
			}
			// The salesman number is untrimmed and checked only when non-empty.
			salesmanMobile = salesmanView.getText().toString();
			if (!TextUtils.isEmpty(salesmanMobile)) {
				if (!CommonUtils.isPhoneNumber(salesmanMobile)) {
					CommonUtils.showToast(this, "业务员手机号码不正确");
					return;
				}
			}

			submitShop();
			break;
		case R.id.bt_cancel:
			popup.dismiss();
			break;
		case R.id.bt_photo:
			popup.dismiss();
			openGallery();

			break;

		case R.id.bt_camear:
			popup.dismiss();
			takePhoto();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null)
			return;
		// The fallbacks match the initial field values, because onSaveInstanceState skips empty
		// strings.
		shopName = savedInstanceState.getString(Key.SHOP_NAME, "");
		shopNameView.setText(shopName);
		shopAddress = savedInstanceState.getString(Key.SHOP_ADDRESS, "");
		addressView.setText(shopAddress);

		longitude = savedInstanceState.getDouble(Key.LONGITUDE, -1);
		latitude = savedInstanceState.getDouble(Key.LATITUDE, -1);

		workStart = savedInstanceState.getString(Key.STIME, "08:00");
		workEnd = savedInstanceState.getString(Key.ETIME, "22:00");
		if (CommonUtils.isSameDay(workStart, workEnd)) {
			workTimeView.setText(workStart + "-" + workEnd);
		} else {
			workTimeView.setText(workStart + "- 次日" + workEnd);
		}

		// These keys are saved only when non-empty, so either value can be null. With telephone
		// null and mobile "139", the text becomes "null/139", and the isEmpty check then replaces
		// it with "139".
		telephone = savedInstanceState.getString(Key.PHONE);
		mobile = savedInstanceState.getString(Key.MOBILE);
		phoneView.setText(telephone + "/" + mobile);
		if (TextUtils.isEmpty(telephone)) {
			phoneView.setText(mobile);
		}
		if (TextUtils.isEmpty(mobile))
			phoneView.setText(telephone);

		districtInfo = savedInstanceState.getParcelable("info1");
		if (districtInfo != null)
			cityView.setText(districtInfo.getName());

		scopeInfo = savedInstanceState.getParcelable("info2");
		if (scopeInfo != null)
			scopeView.setText(scopeInfo.getName());

		tradeInfo = savedInstanceState.getParcelable("info3");
		if (tradeInfo != null)
			tradeView.setText(tradeInfo.getName());

		intro = savedInstanceState.getString(Key.TEXT_JS, "");
		jsView.setText(intro);

		// is_tk is always saved, so the switch state survives recreation.
		supportRefund = savedInstanceState.getInt("is_tk");
		refundSwitch.setChecked(supportRefund == 1 ? true : false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (!TextUtils.isEmpty(shopName))
			outState.putString(Key.SHOP_NAME, shopName);
		if (!TextUtils.isEmpty(shopAddress))
			outState.putString(Key.SHOP_ADDRESS, shopAddress);
		// Latitude is saved under the same test as longitude, since both are set together.
		if (longitude != -1) {
			outState.putDouble(Key.LONGITUDE, longitude);
			outState.putDouble(Key.LATITUDE, latitude);
		}
		if (!TextUtils.isEmpty(workStart))
			outState.putString(Key.STIME, workStart);
		if (!TextUtils.isEmpty(workEnd))
			outState.putString(Key.ETIME, workEnd);
		if (!TextUtils.isEmpty(telephone))
			outState.putString(Key.PHONE, telephone);
		if (!TextUtils.isEmpty(mobile))
			outState.putString(Key.MOBILE, mobile);

		if (districtInfo != null)
			outState.putParcelable("info1", districtInfo);
		if (scopeInfo != null)
			outState.putParcelable("info2", scopeInfo);
		if (tradeInfo != null)
			outState.putParcelable("info3", tradeInfo);

		if (!TextUtils.isEmpty(intro))
			outState.putString(Key.TEXT_JS, intro);
		outState.putInt("is_tk", supportRefund);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop whenever the screen is no longer visible.
		stopLocation();
	}

	public void stopLocation() {
		if (null != locationClient) {
			locationClient.stopLocation();
			// The client is destroyed and the reference is set to null, so calling this again only
			// clears the null field.
			locationClient.onDestroy();

		}
		locationClient = null;
	}
}
