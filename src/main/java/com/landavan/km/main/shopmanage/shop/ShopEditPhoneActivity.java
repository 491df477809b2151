/*
 * Lets the user edit a shop's landline and mobile numbers, starting from values passed in the
 * launching intent, and hands them back as an activity result. Tapping save runs the checks in
 * save(). When both pass, the trimmed values go into the result with RESULT_OK and the screen
 * closes. Otherwise a toast is shown and the failing field gets focus.
 */
package com.landavan.km.main.shopmanage.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;

public class ShopEditPhoneActivity extends BaseActivity2 {

	private EditText phoneEdit, mobileEdit;
	private String phone;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_edit_phone);

		phone = getIntent().getStringExtra(Key.PHONE);
		mobile = getIntent().getStringExtra(Key.MOBILE);
		phoneEdit = (EditText) findViewById(R.id.et_zjhm);
		// Empty or absent extras leave the field blank instead of filling it with an empty or null
		// value.
		if (!TextUtils.isEmpty(phone)) {
			phoneEdit.setText(phone);
		}
		mobileEdit = (EditText) findViewById(R.id.et_phone);
		if (!TextUtils.isEmpty(mobile)) {
			mobileEdit.setText(mobile);
		}
	}

	private void save() {
		// The landline number is optional, but must be valid when given
		phone = phoneEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			if (!CommonUtils.isTelephone(phone)) {
				CommonUtils.showToast(this, R.string.error_phone);
				phoneEdit.requestFocus();
				return;
			}
		}
		// The mobile number is required
		mobile = mobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			CommonUtils.showToast(this, R.string.error_mobile);
			mobileEdit.requestFocus();
			return;
		}
		if (!CommonUtils.isPhoneNumber(mobile)) {
			CommonUtils.showToast(this, R.string.error_mobile);
			mobileEdit.requestFocus();
			return;
		}
		// An empty landline passes the checks above and is returned as an empty string.
		Intent intent = new Intent();
		intent.putExtra(Key.PHONE, phone);
		intent.putExtra(Key.MOBILE, mobile);
		setResult(RESULT_OK, intent);
		closeSelf();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_save:
			save();
			break;
		default:
			super.onNoDoubleClick(v);
		}
	}

}
