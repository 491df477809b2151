/*
 * Shows the activity_ticket_refund_dishes layout; the only wired action is iv_back, which finishes
 * the activity.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.view.View;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.ui.BaseActivity;

public class RefundDishesActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_refund_dishes);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onNoDoubleClick(View v) {
		super.onNoDoubleClick(v);
		// super.onNoDoubleClick runs first; any id other than iv_back falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
}
