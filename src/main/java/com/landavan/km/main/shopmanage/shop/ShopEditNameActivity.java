/*
 * Edits the shop name and returns it trimmed under Key.SHOP_NAME, refusing to close on an empty
 * name.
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

/**
 * 商户 编辑商户名称
 * 
 */
public class ShopEditNameActivity extends BaseActivity2 {

	private EditText nameEdit;
	private String name;

	private void saveName() {
		name = nameEdit.getText().toString().trim();
		// Empty or whitespace-only input shows a toast and keeps the screen open with the field
		// focused.
		if (TextUtils.isEmpty(name)) {
			CommonUtils.showToast(this, R.string.qsrmdmc);
			nameEdit.requestFocus();
		} else {
			Intent intent = new Intent();
			intent.putExtra(Key.SHOP_NAME, name);
			setResult(RESULT_OK, intent);
			this.closeSelf();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_edit_name);

		name = getIntent().getStringExtra(Key.SHOP_NAME);
		nameEdit = (EditText) findViewById(R.id.et_name);
		if (!TextUtils.isEmpty(name)) {
			nameEdit.setText(name);
		}
		// Puts the cursor after any prefilled name; with no name it sits at 0.
		nameEdit.setSelection(nameEdit.length());
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_save:
			saveName();
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}
}
