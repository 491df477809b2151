/*
 * Edits a short text of up to 140 characters and returns it trimmed under Key.TEXT_JS. The
 * intent's type only changes the title and hint labels; type 0 and unknown types keep the layout's
 * own.
 */
package com.landavan.km.main.shopmanage.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.view.textview.CusNotEmojiEditText;

/**
 * 商户 编辑介绍
 * 
 */
public class ShopEditJSActivity extends BaseActivity2 {

	private CusNotEmojiEditText contentEdit;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_edit_mdjs);

		content = getIntent().getStringExtra(Key.TEXT_JS);
		contentEdit = (CusNotEmojiEditText) findViewById(R.id.et_mdjs);

		TextView titleView = (TextView) findViewById(R.id.tv_title);
		TextView hintView = (TextView) findViewById(R.id.tv_hint);

		int type = getIntent().getIntExtra(Key.TYPE, 0);

		if (type == 0) {
			contentEdit.setHint("限制140字以内");
		} else if (type == 1) {
			titleView.setText("商品描述");
			hintView.setText("商品描述");
		} else if (type == 2) {
			titleView.setText("套餐描述");
			hintView.setText("套餐描述");
		} else if (type == 3) {
			titleView.setText("推广信息");
			hintView.setText("信息描述");
			contentEdit.setHint("限制140字以内");
		} else if (type == 4) {
			titleView.setText("会员卡描述");
			hintView.setText("会员卡描述");
		}

		// Runs for every type, so all of them get this hint and the 140 character limit.
		contentEdit.setHint("限制140字以内");
		contentEdit.setMaxLenght(140);

		// A null starting text leaves the field empty. Otherwise the cursor goes to the end.
		if (content != null) {
			contentEdit.setText(content);
			contentEdit.setSelection(contentEdit.length());
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_save:
			// Trimmed text may be empty; it is still returned as the result.
			content = contentEdit.getText().toString().trim();
			Intent intent = new Intent();

			intent.putExtra(Key.TEXT_JS, content);

			setResult(RESULT_OK, intent);
			this.closeSelf();
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}
}
