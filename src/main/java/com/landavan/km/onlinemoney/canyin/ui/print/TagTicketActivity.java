/*
 * Shows the activity_ticket_tag layout, fetches ticket info under the code "9" on every resume,
 * and closes on iv_back; initBaseView is empty, so nothing on screen is filled from the fetched
 * data.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.view.View;

import com.landavan.km.R;

public class TagTicketActivity extends BaseTickActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_tag);
		initView();

	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTickInfo("9");
	}

	@Override
	public void onNoDoubleClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initBaseView() {
		
	}
}
