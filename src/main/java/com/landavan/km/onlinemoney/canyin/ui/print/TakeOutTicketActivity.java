/*
 * Edits the take-out ticket's store name, address, phone and welcome words, with preview text
 * views beside the editors. Each resume calls startTickInfo("5"), and initBaseView fills both the
 * editors and the preview from mTicketInfo. A click on bt_cashier_edit needs network; then check
 * copies the trimmed fields into mTicketInfo, and proShow with updateTemplate sends it.
 * updataEditView refreshes only the preview.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;

public class TakeOutTicketActivity extends BaseTickActivity {
	private EditText et_name, et_phone;
	private TextView et_address;
	private EditText et_word;
	private TextView tv_name, tv_address, tv_phone, tv_word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_take_out);
		initView();

	}

	// 初始化界面
	private void initView() {
		et_name = (EditText) findViewById(R.id.et_shop_name);
		et_address = (TextView) findViewById(R.id.et_shop_adress);
		et_phone = (EditText) findViewById(R.id.et_contact_phone);
		et_word = (EditText) findViewById(R.id.et_welcome_word);
		tv_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_address = (TextView) findViewById(R.id.tv_shop_address);
		tv_phone = (TextView) findViewById(R.id.tv_shop_phone);
		tv_word = (TextView) findViewById(R.id.tv_shop_word);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// The address is a TextView, so the scrolling movement method lets long text scroll inside
		// it.
		et_address.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void onNoDoubleClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_cashier_edit:
			// Without network it returns before check runs, so mTicketInfo is left unchanged.
			if (!NetworkUtils.checkNetwork(this)) {
				return;
			}
			if (check()) {
				// The progress is shown here; updateTemplate is inherited rather than defined in
				// this class.
				proShow();
				updateTemplate();
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Fields are checked in order, trimmed first. The first empty one gets the error and the
	 * focus. mTicketInfo is changed only when all four are filled, so a partial edit is never
	 * stored. It returns false while mTicketInfo is null, before a successful fetch.
	 */
	public boolean check() {
		if (mTicketInfo == null) {
			return false;
		}
		// trim() makes a field that holds only whitespace count as empty.
		String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			et_name.setError("名称不能为空");
			et_name.requestFocus();
			return false;
		}
		String adress = et_address.getText().toString().trim();
		if (TextUtils.isEmpty(adress)) {
			et_address.setError("地址不能为空");
			et_address.requestFocus();
			return false;
		}
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			et_phone.setError("电话不能为空");
			et_phone.requestFocus();
			return false;
		}
		String word = et_word.getText().toString().trim();
		if (TextUtils.isEmpty(word)) {
			et_word.setError("欢迎词不能为空");
			et_word.requestFocus();
			return false;
		}
		// Reached only with all four fields non-empty after trimming; the trimmed values are
		// stored, e.g. "  Main St " becomes "Main St".
		mTicketInfo.setStoreName(name);
		mTicketInfo.setAddress(adress);
		mTicketInfo.setTelephone(phone);
		mTicketInfo.setSalutatory(word);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTickInfo("5");

	}

	@Override
	public void initBaseView() {
		// Editors get the raw stored values, so a saved edit comes back without the preview
		// labels.
		et_name.setText(mTicketInfo.getStoreName());
		et_address.setText(mTicketInfo.getAddress());
		et_phone.setText(mTicketInfo.getTelephone());
		et_word.setText(mTicketInfo.getSalutatory());
		tv_name.setText(mTicketInfo.getStoreName());
		// The preview carries the 门店地址 and 门店电话 labels here, as updataEditView does too.
		tv_address.setText("门店地址:" + mTicketInfo.getAddress());
		tv_phone.setText("门店电话:" + mTicketInfo.getTelephone());
		tv_word.setText(mTicketInfo.getSalutatory());
	}

	@Override
	public void updataEditView() {
		// Only the preview views are set; the editors keep whatever the user typed.
		tv_name.setText(mTicketInfo.getStoreName());
		tv_address.setText("门店地址:" + mTicketInfo.getAddress());
		tv_phone.setText("门店电话:" + mTicketInfo.getTelephone());
		tv_word.setText(mTicketInfo.getSalutatory());

	}

}
