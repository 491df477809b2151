/*
 * Shows one income total for a payment type over an optional date range, and lets the user pick
 * new dates and query again. onCreate reads the type and dates from the launching Intent, and
 * initViews labels the screen and sends the first request. Query clicks, restored state and dates
 * returned from CalendarActivity all feed startDate and endDate back into loadData.
 * netResultSuccess writes the returned amount into tvAmount, so the views must be found before any
 * response arrives.
 */
package com.landavan.km.main.records;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.ZKQInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestSRTJ;
import com.landavan.km.util.CommonUtils;

/**
 * 交易总额 - 收入统计
 *
 */
public class JYZESRTJActivity extends NetBaseActivity {

	/** 收入类型 1:支付宝 2:微信 3:卡莫 4:银行卡 5:现金 */
	private int recordType = 0;

	/* 日期选择界面的bundle */
	Bundle calendarBundle;

	/** 起始日期 */
	private String startDate;

	/** 结束日期 */
	private String endDate;

	/** 结果 - 收入金额 */
	private TextView tvAmount;

	/** 日期 - 起 */
	private TextView tvStartDate;

	/** 日期 - 止 */
	private TextView tvEndDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyze_srtj);

		startDate = getIntent().getStringExtra("sdate");
		endDate = getIntent().getStringExtra("edate");
		// Defaults to 0 when the extra is absent; initViews only sets the title and name for 1 to
		// 5, so other values leave both labels untouched.
		recordType = getIntent().getIntExtra(Key.TYPE, 0);

		initViews();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.bt_query: // 查询按钮
			// The order check runs only when both dates are set; with either one empty the query
			// is sent without it.
			if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
				// When isDateAfter(endDate, startDate) returns false, a toast is shown and no
				// request is sent.
				if (!CommonUtils.isDateAfter(endDate, startDate)) {
					CommonUtils.showToast(JYZESRTJActivity.this, "结束日期必须大于起始日期");
					return;
				}
			}

			loadData();
			break;
		case R.id.lin_sdate: // 起始日期
			calendarBundle = new Bundle();
			calendarBundle.putString(Key.DATE, startDate); // 当前选中日期
			calendarBundle.putBoolean(Key.TYPE, false);
			// Request code 1 tells onActivityResult to store the returned date as startDate.
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, calendarBundle);
			break;
		case R.id.lin_edate: // 结束日期
			calendarBundle = new Bundle();
			calendarBundle.putString(Key.DATE, endDate);
			calendarBundle.putBoolean(Key.TYPE, false);
			// Request code 2 routes the returned date into endDate.
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, calendarBundle);
			break;
		default:
			super.onNoDoubleClick(v);
		}
	}

	/** 初始化界面并加载数据 */
	private void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvStartDate = (TextView) findViewById(R.id.tv_sdate);
		tvEndDate = (TextView) findViewById(R.id.tv_edate);

		if (recordType == 1) { // 支付宝
			tvTitle.setText("支付宝收入");
			tvName.setText("支付宝收入");
		} else if (recordType == 2) { // 微信
			tvTitle.setText("微信收入");
			tvName.setText("微信收入");
		} else if (recordType == 3) { // 卡莫
			tvTitle.setText("卡莫收入");
			tvName.setText("卡莫收入");
		} else if (recordType == 4) { // 银行卡
			tvTitle.setText("银行卡收入");
			tvName.setText("银行卡收入");
		} else if (recordType == 5) { // 现金
			tvTitle.setText("现金收入");
			tvName.setText("现金收入");
		}

		if (!TextUtils.isEmpty(startDate)) {
			tvStartDate.setText(startDate);
		}

		if (!TextUtils.isEmpty(endDate)) {
			tvEndDate.setText(endDate);
		}

		loadData();
	}

	/** 请求收入统计 */
	private void loadData() {
		RequestSRTJ req = new RequestSRTJ("/deal/SumConsume");
		req.setType(recordType);
		// Only startDate decides whether the range is attached; once it is set, endDate is sent as
		// it stands.
		if (!TextUtils.isEmpty(startDate)) { // 起始日期、结束日期
			req.setStart_date(startDate);
			req.setEnd_date(endDate);
		}
		sendRequest(new NetRequest(req, 0));
	}

	@Override
	public void netResultSuccess(Object object, NetRequest netRequest) {
		super.netResultSuccess(object, netRequest);

		// The response is cast straight to ZKQInfo; only its amount is used, formatted by
		// formatMoney with the yuan suffix.
		ZKQInfo info = (ZKQInfo) object;
		tvAmount.setText(CommonUtils.formatMoney(info.amount) + "元");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the dates and labels unchanged, and a chosen date only updates
		// the field and label; nothing is requested until query is pressed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 起始日期从日期选择界面带回
				startDate = data.getStringExtra(Key.DATE);
				tvStartDate.setText(startDate);
				break;
			case 2: // 结束日期
				endDate = data.getStringExtra(Key.DATE);
				tvEndDate.setText(endDate);
				break;
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Dates saved in onSaveInstanceState replace those read from the Intent, and a second
		// request follows the one initViews already sent.
		if (savedInstanceState != null) { // 恢复之前的瞬时状态
			startDate = savedInstanceState.getString("sdate");
			endDate = savedInstanceState.getString("edate");

			if (!TextUtils.isEmpty(startDate)) {
				tvStartDate.setText(startDate);
			}

			if (!TextUtils.isEmpty(endDate)) {
				tvEndDate.setText(endDate);
			}

			loadData(); // 按恢复后的日期重新请求
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// An empty date is not written, so after a restore that field is null and its label is not
		// rewritten.
		if (!TextUtils.isEmpty(startDate)) {
			outState.putString("sdate", startDate);
		}

		if (!TextUtils.isEmpty(endDate)) {
			outState.putString("edate", endDate);
		}

		super.onSaveInstanceState(outState);
	}
}
