/*
 * Shows a paged list of per-device report rows for one calendar month, running from the first of
 * that month up to selectedDate. The prev and next buttons, the date picker result and lazyLoad
 * all go through shiftMonth, which recomputes year, month and day, updates both header texts and
 * calls refresh. The pull gestures call loadRecords instead. Requests are built with code 0
 * (refresh), 1 (pull-down) or 2 (pull-up), and the two result callbacks switch on
 * request.getCode() to decide whether to clear the list, end the pull animation or step page back.
 * selectedDate is read by every request and is saved and restored under Key.DATE.
 */
package com.landavan.km.main.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.activity.DateMonthActivity;
import com.landavan.km.bean.DevBBInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.records.adapter.DevBBAdapter;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDevBB;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 设备报表-月报表
 * 
 */
public class MonthRecordsFragment extends BaseNetFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private View rootView;
	private PullToRefreshListView refreshListView;

	private ImageButton nextButton;
	private TextView monthText, dateRangeText;

	private DevBBAdapter devAdapter;

	private ArrayList<DevBBInfo> devices;

	private String selectedDate;
	/**
	 * today is the current day of the month, read once in onCreate. year, month (1 to 12) and day
	 * describe the month on screen and the last day of its range.
	 */
	private int today, year, month, day;

	/**
	 * Indexed by month - 1 for the header, so month must stay within 1..12.
	 */
	private String[] chineseMonths = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };

	/**
	 * page is the page to fetch. Pull-up raises it, and a failed pull-up lowers it again. A
	 * response shorter than pageSize switches pull-up off.
	 */
	private int page = 1, pageSize = 20;

	/**
	 * Moves selectedDate by num months, where 0 only re-checks the current one. It then validates
	 * the result and rebuilds the header and range before reloading.
	 */
	private void shiftMonth(int num) {
		final Calendar calendar = CommonUtils.getCalendar(selectedDate);
		calendar.add(Calendar.MONTH, num);
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the + 1. Adding -1 to a January date rolls back to
		// month 12 of the previous year.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		final String dateStr = year + "-" + CommonUtils.formatTwoDigits(month);
		// 0: an earlier month, 1: an invalid month, otherwise the current month
		int state = CommonUtils.compareMonth(dateStr);
		if (state == 0) {
			// For an earlier month, the range runs to the day returned by getDaysInMonth, and next
			// stays enabled.
			day = DateUtils.getDaysInMonth(year, month);
			nextButton.setEnabled(true);
		} else if (state == 1) {
			CommonUtils.showToast(getActivity(), "当前时间无效");
			nextButton.setEnabled(false);
			// selectedDate is reset to the current date and year and month are re-read. The texts
			// and the list keep their old content, and no request is sent.
			selectedDate = CommonUtils.getCurrentDate();
			final Calendar current = CommonUtils.getCalendar(selectedDate);
			year = current.get(Calendar.YEAR);
			month = current.get(Calendar.MONTH) + 1;
			return;
		} else {
			nextButton.setEnabled(false);
			// The current month ends at today, and next is disabled so the user can't step beyond
			// it.
			day = today;
		}
		// Rebuilt before refresh because both request builders send selectedDate as end_date.
		selectedDate = year + "-" + CommonUtils.formatTwoDigits(month) + "-" + CommonUtils.formatTwoDigits(day);
		monthText.setText(chineseMonths[month - 1] + "  月");
		dateRangeText.setText(year + "-" + CommonUtils.formatTwoDigits(month) + "-01至" + selectedDate);
		refresh();
	}

	/**
	 * The caller must set page first. headHttp becomes the request code that the result callbacks
	 * switch on.
	 */
	private void loadRecords(int headHttp) {
		final RequestDevBB requestDevBB = new RequestDevBB("/deal/DeviceReport");
		requestDevBB.setPage(page);
		requestDevBB.setPagesize(pageSize);
		requestDevBB.setStart_date(year + "-" + CommonUtils.formatTwoDigits(month) + "-01");
		requestDevBB.setEnd_date(selectedDate);
		NetRequest request = new NetRequest(requestDevBB, headHttp);
		sendRequest(request.buildUIDefault());
	}

	public static MonthRecordsFragment newInstance() {
		final MonthRecordsFragment fragment = new MonthRecordsFragment();
		return fragment;
	}

	/**
	 * Restarts at page 1 with code 0, so netResultSuccess clears the list before adding rows.
	 * Unlike loadRecords, it sends the request without buildUIDefault.
	 */
	private void refresh() {
		page = 1;
		RequestDevBB requestDevBB = new RequestDevBB("/deal/DeviceReport");
		requestDevBB.setPage(page);
		requestDevBB.setPagesize(pageSize);
		requestDevBB.setStart_date(year + "-" + CommonUtils.formatTwoDigits(month) + "-01");
		requestDevBB.setEnd_date(selectedDate);
		NetRequest request = new NetRequest(requestDevBB, 0);
		sendRequest(request);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the date chosen before the fragment was recreated. Otherwise selectedDate stays
		// null until shiftMonth assigns it.
		Bundle savedState = getSavedState();
		if (savedState != null) {
			selectedDate = savedState.getString(Key.DATE);
		}
		Calendar calendar = CommonUtils.getCalendar((String) null);
		today = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frame_sbbb_month, container, false);
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView1);
		refreshListView.setOnRefreshListener(this);
		nextButton = (ImageButton) rootView.findViewById(R.id.iv_next);
		nextButton.setOnClickListener(this);
		View prevButton = rootView.findViewById(R.id.iv_prev);
		prevButton.setOnClickListener(this);
		View selectDateButton = rootView.findViewById(R.id.iv_rl);
		selectDateButton.setOnClickListener(this);
		monthText = (TextView) rootView.findViewById(R.id.tv_date1);
		dateRangeText = (TextView) rootView.findViewById(R.id.tv_date2);
		// lazyLoad returns early unless isPrepared is already true, so this must be set first.
		isPrepared = true;
		lazyLoad(false);
		return rootView;
	}

	@Override
	public void onNoDoubleClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.iv_prev:
			shiftMonth(-1);
			break;
		case R.id.iv_next:
			shiftMonth(1);
			break;
		case R.id.iv_rl:
			final Bundle bundle = new Bundle();
			bundle.putString(Key.DATE, selectedDate);
			final Intent intent = new Intent(getActivity(), DateMonthActivity.class);
			intent.putExtras(bundle);
			// Request code 1 is the one onActivityResult matches, and the current selectedDate
			// goes along in the extras.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveState(Bundle outState) {
		outState.putString(Key.DATE, selectedDate);
		super.onSaveState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				selectedDate = data.getStringExtra(Key.DATE);
				// shiftMonth(0) puts the picked date through the same checks and reload as the
				// arrow buttons.
				shiftMonth(0);
				break;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// devices is shared with the adapter by reference. netResultSuccess changes it and then
		// notifies the adapter.
		devices = new ArrayList<DevBBInfo>();
		devAdapter = new DevBBAdapter(getActivity(), devices);
		refreshListView.setAdapter(devAdapter);
	}

	@Override
	public void netResultSuccess(Object response, NetRequest request) {
		super.netResultSuccess(response, request);
		// Code 0 clears the list without ending a pull. Code 1 ends the pull and clears. Any other
		// code ends the pull and appends.
		final ArrayList<DevBBInfo> list = (ArrayList<DevBBInfo>) response;
		int size = list.size();
		switch (request.getCode()) {
		case 0:
			devices.clear();
			break;
		case 1:
			refreshListView.onRefreshComplete();
			devices.clear();
			break;
		default:
			refreshListView.onRefreshComplete();
			break;
		}
		// Example with pageSize 20: 20 rows keep pull-up available, while 12 rows leave only
		// pull-down because no further page is expected.
		refreshListView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		devices.addAll(list);
		handleEmptyState(0, devices.size(), refreshListView);
		devAdapter.notifyDataSetChanged();
	}

	@Override
	public void netResultFailed(ResponseFailed failed, NetRequest request) {
		if (request.getCode() == 1 || request.getCode() == 2) {
			refreshListView.onRefreshComplete();
		}
		// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the same page.
		if (request.getCode() == 2 && page > 1) {
			page--;
		}
		// The base failure handling runs only when handleEmptyState returns false.
		if (!handleEmptyState(failed.getCode(), devices.size(), refreshListView)) {
			super.netResultFailed(failed, request);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadRecords(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadRecords(2);
	}

	@Override
	public void lazyLoad(boolean refresh) {
		// Loads only after the view exists, while the fragment is visible, and only if it hasn't
		// loaded before.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		shiftMonth(0);
	}

}
