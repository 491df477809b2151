/*
 * Screen where the user types a code and submits it to /merchant/joinchain. The submit button
 * stays disabled until the trimmed input has at least six characters. A successful response
 * returns RESULT_OK to the starting activity and closes the screen.
 */
package com.landavan.km.main.shopmanage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestLS;

public class JoinChainActivity extends NetBaseActivity implements TextWatcher {
	private String inputText;
	Button submitButton;
	private EditText inputEdit;

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		// Only success is overridden, so failures are left to the base class handling.
		setResult(RESULT_OK);
		closeSelf();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jrls);
		inputEdit = (EditText) findViewById(R.id.et_num);
		inputEdit.addTextChangedListener(this);
		submitButton = (Button) findViewById(R.id.bt_ok);
		// Called once at start so the button begins disabled for the empty field, before any text
		// event arrives.
		updateButtonState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			submit();
			break;

		default:
			super.onNoDoubleClick(v);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateButtonState();
	}

	private void updateButtonState() {
		inputText = inputEdit.getText().toString().trim();
		// Length is checked after trimming, so "  12345 " counts as five characters and keeps the
		// button disabled.
		if (TextUtils.isEmpty(inputText) || inputText.length() < 6) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}
	
	private void submit() 
	{
		// The text is read again at submit time instead of relying on the value stored by the last
		// watcher call.
		inputText = inputEdit.getText().toString().trim();
		RequestLS loginBean = new RequestLS("/merchant/joinchain", inputText);
		sendRequest(new NetRequest(loginBean).buildUIPro());
	}

}
