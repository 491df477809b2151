/*
 * Shows a commission report for one month, from the first of that month up to a cut-off day.
 * Everything runs through shiftMonth. It moves selectedDate by a number of months, then works out
 * year, month and the cut-off day. It updates the header texts and calls loadReport. onCreate sets
 * today, then initViews builds the list and calls shiftMonth(0). The previous/next buttons, the
 * month picker result and a restored selectedDate all enter through shiftMonth as well.
 * Pull-to-refresh sends the same report request through requestReport with code 1.
 * netResultSuccess fills the list, clearing it first for codes 0 and 1.
 */
package com.landavan.km.main.records;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.DateMonthActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TCInfo;
import com.landavan.km.bean.TCList;
import com.landavan.km.main.records.adapter.TCInfoAdapter;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestEmpTCBB;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 提成报表
 */
public class TCBBActivity extends NetBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/** 提示 */
	private TextView hintText;
	/** 月份 */
	private TextView monthText;
	/** 时间区间 */
	private TextView rangeText;
	/** 切换下个月按钮 */
	private ImageButton nextButton;
	/** 列表 */
	private PullToRefreshListView listView;

	/**
	 * Backing list handed to the adapter by reference; netResultSuccess changes it in place and
	 * then calls notifyDataSetChanged.
	 */
	private ArrayList<TCInfo> items;
	private TCInfoAdapter adapter;

	/** 选择的时间 */
	private String selectedDate;
	/**
	 * month is 1-based (1 to 12); day is the last day of the range shown in rangeText.
	 */
	private int year, month, day;
	/**
	 * Day of the month read once in onCreate; it is the cut-off whenever the selected month is the
	 * current one.
	 */
	private int today;

	Bundle extras;
	/**
	 * Indexed by month - 1, so month 12 shows "十二".
	 */
	private String[] monthNames = { "一", "二", "三", "四", "五", "六", "七", "八",
			"九", "十", "十一", "十二" };

	/** 按偏移的月数切换月份，刷新显示并请求数据 */
	private void shiftMonth(int movetag) {
		// Calendar.add rolls the year too, so moving back one month from month 1 gives month 12 of
		// the previous year.
		Calendar calendar = CommonUtils.getCalendar(selectedDate);
		calendar.add(Calendar.MONTH, movetag);// 按偏移量切换月份
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1; // 月份从０开始
		day = calendar.get(Calendar.DATE);
		int result = CommonUtils.compareMonth(year + "-"
				+ CommonUtils.formatTwoDigits(month));
		// For an earlier month the range ends on the month's last day from
		// DateUtils.getDaysInMonth, and moving forward stays allowed.
		if (result == 0) {// 选择的月份早于当前月份
			day = DateUtils.getDaysInMonth(year, month);
			nextButton.setEnabled(true);
		} else {
			// Returns before the texts are updated and before any request is sent, leaving
			// selectedDate at the current date and the next button disabled.
			if (result == 1) {// 时间无效，重新设置时间
				CommonUtils.showToast(this, "当前时间无效");
				nextButton.setEnabled(false);
				selectedDate = CommonUtils.getCurrentDate();
				Calendar current = CommonUtils.getCalendar(selectedDate);
				year = current.get(Calendar.YEAR);
				month = current.get(Calendar.MONTH) + 1;
				return;
			}
			// 当前月份，截止到今天
			day = today;
			nextButton.setEnabled(false);
		}
		// formatTwoDigits pads the parts, so month 3 with day 9 becomes "...-03-09", the form
		// getCalendar reads back on the next shift.
		selectedDate = year + "-" + CommonUtils.formatTwoDigits(month) + "-"
				+ CommonUtils.formatTwoDigits(day);
		// The "-01至" text marks the range as starting on the first of the month.
		monthText.setText(monthNames[month - 1] + "  月");
		rangeText.setText(year + "-" + CommonUtils.formatTwoDigits(month) + "-01至"
				+ selectedDate);
		loadReport();
	}

	/**
	 * @param requestType 0：直接网络请求，1：下拉刷新，2：加载更多
	 */
	private void requestReport(int requestType) {

		// The request carries only year and month, so the cut-off day affects the header text but
		// not the request.
		RequestEmpTCBB requestEmpTCBB = new RequestEmpTCBB("/deal/commissionReport");
		requestEmpTCBB.setDate(year + "-" + CommonUtils.formatTwoDigits(month));

		// requestType becomes the request code that netResultSuccess and netResultFailed use to
		// pick the list handling.
		NetRequest request = new NetRequest(requestEmpTCBB,
				requestType);
		sendRequest(request.buildUIDefault());
	}

	/** 初始化控件 */
	private void initViews() {
		hintText = (TextView) findViewById(R.id.tv_hint);
		monthText = (TextView) findViewById(R.id.tv_date1);
		rangeText = (TextView) findViewById(R.id.tv_date2);
		nextButton = (ImageButton) findViewById(R.id.iv_next);
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		items = new ArrayList<TCInfo>();
		adapter = new TCInfoAdapter(this, items);
		listView.setAdapter(adapter);

		// This runs after items and the adapter exist and after onCreate has set today.
		// shiftMonth reads today and sends the first report request.
		shiftMonth(0);

	}

	/** 请求所选月份的提成报表 */
	private void loadReport(){
		RequestEmpTCBB requestEmpTCBB = new RequestEmpTCBB("/deal/commissionReport");
		requestEmpTCBB.setDate(year + "-" + CommonUtils.formatTwoDigits(month));

		// No request code is given here, unlike requestReport.
		NetRequest netRequest = new NetRequest(requestEmpTCBB);
		sendRequest(netRequest);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With mode PULL_FROM_START only this pull-down callback is triggered by the list.
		requestReport(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Also uses code 1, so its result replaces the list instead of appending.
		requestReport(1);

	}

	@Override
	public void netResultFailed(ResponseFailed result, NetRequest request) {
		// Only requests sent with code 1 or 2 reach listView.onRefreshComplete().
		if (request.getCode() == 1 || request.getCode() == 2) {
			listView.onRefreshComplete();
		}
		// The base class handles the failure only when handleEmptyState returns false.
		if (!handleEmptyState(result.getCode(), items.size(), listView))
			super.netResultFailed(result, request);
	}

	@Override
	/** 网络请求成功,更新数据 */
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		// The response for this screen's requests is taken to be a TCList; a null result leaves
		// the list unchanged.
		TCList tcList = (TCList) result;
		if (tcList == null)
			return;
		// 判断提示文字是否为空
		if (TextUtils.isEmpty(tcList.commission_desc)) {
			findViewById(R.id.lin1).setVisibility(View.GONE);
		} else {
			findViewById(R.id.lin1).setVisibility(View.VISIBLE);
			hintText.setText(tcList.commission_desc);
		}

		ArrayList<TCInfo> courses = tcList.rows;
		// Codes 0 and 1 replace the list with the new rows; any other code appends them to the
		// current rows.
		if(request.getCode()== 0){// 直接网络请求,重新加载数据
            items.clear();
        }else if(request.getCode()==1){// 下拉刷新
		    listView.onRefreshComplete();
			items.clear();
		}else {
            // 加载更多
			listView.onRefreshComplete();
		}
		items.addAll(courses);
		handleEmptyState(0, items.size(), listView);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the DateMonthActivity launch in onNoDoubleClick; the returned
		// date goes through shiftMonth(0), so it is checked and refetched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				selectedDate = data.getStringExtra(Key.DATE);
				shiftMonth(0);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tcbb);
		if (savedInstanceState != null) {
			selectedDate = savedInstanceState.getString(Key.DATE);
		}

		Calendar calendar = CommonUtils.getCalendar((String) null);
		// today must be set before initViews, because shiftMonth uses it for the current
		// month.
		today = calendar.get(Calendar.DATE);
		initViews();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_prev://切换到上一个月
			shiftMonth(-1);
			break;
		case R.id.iv_next://切换到下一个月
			shiftMonth(1);
			break;
		case R.id.iv_rl://选择月份
			// selectedDate is passed so the picker can open on the current month.
			extras = new Bundle();
			extras.putString(Key.DATE, selectedDate);
			CommonUtils.startActivityForResult(this, DateMonthActivity.class, 1,
					extras);
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate before the first shiftMonth call.
		outState.putString(Key.DATE, selectedDate);
		super.onSaveInstanceState(outState);
	}

}
