/*
 * Edits the point rule, where a switch turns points on or off and, when on, takes a consume amount
 * and a reward point count. These are sent as a POST to "/marketing/setpointrule" with code 1.
 * onCreate pre-fills the switch and inputs from the "is_point", "consume_money" and "point"
 * extras, and onChanged keeps isPoint, the input section's visibility and the inputs in step with
 * the switch. The OK button runs checkInput and calls saveRule only if it passes. A code-1 success
 * shows a toast and closes the activity.
 */
package com.landavan.km.main.promotion.setpoint;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestJFGZ;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.SlipButton;

/**
 * 类或接口的功能描述： 积分规则设置
 */
public class JFGZActivity extends NetBaseActivity implements
		SlipButton.OnChangedListener {

	/**
	 * 1 when points are on, 0 when off; sent to the server as is.
	 */
	private int isPoint;

	private String consumeMoney;
	private String point;
	private LinearLayout pointLayout;
	private SlipButton slipButton;
	private EditText consumeMoneyInput;
	private EditText pointInput;

	/**
	 * 提交积分规则
	 */
	private void saveRule() {
		// Re-reads the inputs so the values sent are the ones currently shown.
		consumeMoney = consumeMoneyInput.getText().toString().trim();
		point = pointInput.getText().toString().trim();
		RequestJFGZ param = new RequestJFGZ("/marketing/setpointrule");
		param.setIs_point(isPoint);
		param.setConsume_money(consumeMoney);
		param.setPoint(point);
		// Code 1 is the code netResultSuccess waits for before closing.
		NetRequest request = new NetRequest(param, 1).buildUIPro().setMethod(
				NetRequest.METHOD.POST);
		sendRequest(request);
	}

	private boolean checkInput() {
		String hint = null;
		// With points off nothing is checked; the inputs were cleared by onChanged or never
		// filled.
		if (isPoint == 0) {
			return true;
		}
		consumeMoney = consumeMoneyInput.getText().toString().trim();
		point = pointInput.getText().toString().trim();

		// Checks run in order and only the first failure is shown. For example, an amount of "0"
		// reports the amount error even if the point field is empty.
		if (TextUtils.isEmpty(consumeMoney)) {
			hint = "消费金额不能为空";
		} else if (CommonUtils.parseDouble(consumeMoney) <= 0) {
			hint = "消费金额必须大于0";
		} else if (CommonUtils.parseDouble(consumeMoney) > 9999) {
			hint = "消费金额不能大于9999";
		} else if (TextUtils.isEmpty(point)) {
			hint = "奖励积分不能为空";
		} else if (CommonUtils.parseDouble(point) <= 0) {
			hint = "奖励积分必须大于0";
		} else if (CommonUtils.parseDouble(point) > 9999) {
			hint = "奖励积分不能大于9999";
		}

		if (hint == null) {
			return true;
		}

		CommonUtils.showToast(this, hint);
		return false;
	}

	@Override
	public void onChanged(boolean checkState) {
		// Keeps isPoint in step with the switch so that checkInput and saveRule see its state.
		isPoint = checkState ? 1 : 0;
		pointLayout.setVisibility(checkState ? View.VISIBLE : View.GONE);
		// Turning points off clears both inputs, so stale values are not sent.
		if (!checkState) {
			consumeMoneyInput.setText("");
			pointInput.setText("");
		}
	}

	@Override
	public void netResultSuccess(Object response, NetRequest request) {
		super.netResultSuccess(response, request);
		if (request.getCode() == 1) {
			CommonUtils.showToast(this, "设置成功");
			closeSelf();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfgz);
		pointLayout = (LinearLayout) findViewById(R.id.lin_layout);
		slipButton = (SlipButton) findViewById(R.id.slipButton1);
		slipButton.setOnChangedListener(this);
		consumeMoneyInput = (EditText) findViewById(R.id.et_dbxfje);
		pointInput = (EditText) findViewById(R.id.et_jljf);

		// Absent extras read as 0, which means off with empty inputs.
		isPoint = getIntent().getIntExtra("is_point", 0);
		int consumeAmount = getIntent().getIntExtra("consume_money", 0);
		int pointNo = getIntent().getIntExtra("point", 0);
		slipButton.setChecked(isPoint != 0 ? true : false);
		pointLayout.setVisibility(isPoint != 0 ? View.VISIBLE : View.GONE);
		// Inputs are pre-filled only when points are on and the value is positive.
		if (isPoint == 1 && consumeAmount > 0) {
			consumeMoneyInput.setText(consumeAmount + "");
			// Puts the cursor at the end of the pre-filled amount.
			consumeMoneyInput.setSelection(consumeMoneyInput.length());
		}

		if (isPoint == 1 && pointNo > 0) {
			pointInput.setText(pointNo + "");
		}

	}

	@Override
	public void onNoDoubleClick(View v) {
		if (R.id.bt_ok == v.getId()) {
			// Submits only after checkInput validation has passed.
			if (checkInput()) {
				saveRule();
			}
		} else {
			super.onNoDoubleClick(v);
		}
	}
}
