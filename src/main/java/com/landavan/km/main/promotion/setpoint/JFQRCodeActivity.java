/*
 * Shows a QR code that points to the shop's exchange page and lets the user save the code area as
 * a PNG. onCreate builds the link from the logged-in user's shop id and draws it into codeImage at
 * 214dp. Tapping the code area opens a SavePopup. The popup's save button then renders the
 * codeLayout view to a PNG under the helper's cache path.
 */
package com.landavan.km.main.promotion.setpoint;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.dialog.SavePopup;
import com.landavan.km.main.shopmanage.cashierdesk.QRCodeHelper;
import com.landavan.km.util.CommonUtils;

public class JFQRCodeActivity extends NetBaseActivity {
	
	private SavePopup sharePopup;
	
	private LinearLayout codeLayout;
	private ImageView codeImage;
	private QRCodeHelper qrCodeHelper;
	private String shopId;
	/**
	 * The default of 200 is replaced in onCreate by the pixel size of 214dp before the code is
	 * drawn.
	 */
	private int codeSize = 200;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfsz_qrcode);
		
		codeSize = CommonUtils.dp2px(this, 214.0F);
		prefs = Prefs.getInstance();
		
		TextView nameText = (TextView) findViewById(R.id.tv_shop_name);
		codeImage = (ImageView) findViewById(R.id.iv_code);
		codeLayout = (LinearLayout) findViewById(R.id.lin_code);
		
		// Rooted at the app cache directory; the helper's display and cache paths are used below
		// to build PNG file names.
		qrCodeHelper = new QRCodeHelper(KMApp.cacheDir);
		
		sharePopup = new SavePopup(this);
		// The activity listens to the popup's buttons, so re_save and bt_cancel clicks arrive in
		// onNoDoubleClick.
		sharePopup.setButtonListener(this);
		
		UserInfo userInfo = getUserInfo();
		// Without user info no code is drawn and shopId stays null, so a file name built from it
		// contains "null".
		if(userInfo != null) {
			shopId = userInfo.getShop_id();
			nameText.setText(userInfo.getShop_name());
			String content = "https://m.shop.example/shop/ExchangeOptions?shop_id=" + shopId;
			qrCodeHelper.display(codeImage, content, codeSize, null);
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.lin_code:
			sharePopup.setFileName(qrCodeHelper.getDisplayPath() + "/兑换码_" + shopId + ".png");
			sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_back:
			super.onNoDoubleClick(v);
			break;
		case R.id.re_save:
			sharePopup.dismiss();
			// Saves the whole codeLayout view as a PNG named with the shop id.
			qrCodeHelper.saveViewAsPng(this, codeLayout, qrCodeHelper.getCachePath() + "/兑换码_" + shopId + ".png");
			break;
		
		case R.id.bt_cancel:
			sharePopup.dismiss();
			break;
		}
	}
	
	
}
