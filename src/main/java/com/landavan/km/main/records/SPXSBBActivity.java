/*
 * Shows a paged sales report that the user filters by date range, by a type taken from the
 * two-entry types list and, for type 0 only, by employee. Records are fetched only when refresh
 * runs from the query button or when the user pulls the list. Each request carries a NetRequest
 * code that netResultSuccess and netResultFailed read back: 0 for a query, 1 for pull-down, 2 for
 * pull-up and 10 for the employee list. The filter fields are shared by both request builders. The
 * popups and CalendarActivity results change them, and the instance-state bundle carries them
 * across recreation.
 */
package com.landavan.km.main.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.DHQInfo;
import com.landavan.km.bean.EmployeeInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.ConfirmTimeWheelPopup;
import com.landavan.km.main.records.adapter.EmployeeWheelAdapter;
import com.landavan.km.main.records.adapter.ExchangeRecordAdapter;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDHQList;
import com.landavan.km.net.request.RequestEmpList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.wheelview.WheelChangeListener;
import com.landavan.km.view.wheelview.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

public class SPXSBBActivity extends NetBaseActivity implements WheelChangeListener, OnRefreshListener2<ListView> {

	private TextView startDateView;

	private TextView endDateView;

	private TextView employeeView;

	private TextView typeView;

	Bundle extras;

	private PullToRefreshListView listView;

	private String startDate;
	private String endDate;

	private String empName;

	/**
	 * Sent as the employee filter for type 0 requests; stays null until the user confirms a choice
	 * in the employee popup, and the all-employees entry gives "0".
	 */
	private String empId;

	private ArrayList<DHQInfo> records;
	private ArrayList<EmployeeInfo> employees;
	/**
	 * Fixed two-entry list for the type wheel; an entry's index is the value stored in transType.
	 */
	private ArrayList<EmployeeInfo> types;

	private EmployeeWheelAdapter employeeAdapter;
	private ExchangeRecordAdapter adapter;

	/**
	 * page is the 1-based page the next request asks for; it is raised before a pull-up and
	 * lowered again if that pull-up fails.
	 */
	private int pageSize = 20;
	private int page = 1;

	private RelativeLayout employeeLayout;

	private ConfirmTimeWheelPopup employeePopup;

	private ConfirmTimeWheelPopup typePopup;
	/**
	 * Starts equal to the label of types entry 0, matching the initial transType of 0.
	 */
	private String typeName = "商城销售";
	/**
	 * 0 picks the product-sale endpoint with an employee filter, 1 the card-sale count endpoint
	 * without one; it also decides whether employeeLayout is visible.
	 */
	private int transType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spxs);
		initViews();
	}

	/**
	 * This runs after onCreate, so the views from initViews already exist. Keys that were
	 * not saved come back as null strings and transType 0.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			startDate = savedInstanceState.getString("sdate");
			endDate = savedInstanceState.getString("edate");

			if (!TextUtils.isEmpty(startDate)) {
				startDateView.setText(startDate);
			}

			if (!TextUtils.isEmpty(endDate)) {
				endDateView.setText(endDate);
			}

			empId = savedInstanceState.getString("emp_id");
			empName = savedInstanceState.getString("emp_name");

			if (!TextUtils.isEmpty(empName)) {
				employeeView.setText(empName);
			}

			// Runs after the name check, so a missing empId replaces any restored name with the
			// prompt text.
			if (TextUtils.isEmpty(empId)) {
				employeeView.setText("请选择员工");
			}

			typeName = savedInstanceState.getString("type_name");
			transType = savedInstanceState.getInt("trans_type");
			// Applies the type rule again: the employee row is shown only for transType 0.
			employeeLayout.setVisibility(transType == 0 ? View.VISIBLE : View.GONE);

			if (!TextUtils.isEmpty(typeName)) {
				typeView.setText(typeName);
			}
		}
	}

	/**
	 * Only non-empty strings are stored, so restore gets null for the others and leaves the text
	 * that initViews put in the date and type views.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (!TextUtils.isEmpty(startDate)) {
			outState.putString("sdate", startDate);
		}
		if (!TextUtils.isEmpty(endDate)) {
			outState.putString("edate", endDate);
		}
		if (!TextUtils.isEmpty(empId)) {
			outState.putString("emp_id", empId);
		}
		if (!TextUtils.isEmpty(empName)) {
			outState.putString("emp_name", empName);
		}
		if (!TextUtils.isEmpty(typeName)) {
			outState.putString("type_name", typeName);
		}

		outState.putInt("trans_type", transType);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Must run before any request or restore, because it creates the views, lists, adapters and
	 * both popups that the other methods use.
	 */
	private void initViews() {

		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);

		listView.setOnRefreshListener(this);

		employeeView = (TextView) findViewById(R.id.tv_syy);
		employeeView.setOnClickListener(this);

		typeView = (TextView) findViewById(R.id.tv_type);
		typeView.setOnClickListener(this);

		typeView.setText(typeName);

		employeeLayout = (RelativeLayout) findViewById(R.id.re_syy);

		// Calendar.MONTH is zero-based, hence the +1, and formatTwoDigits pads it, so month index
		// 2 becomes "03"; the start date is day 01 of the current month.
		Calendar cal = Calendar.getInstance();
		startDate = cal.get(Calendar.YEAR) + "-" + CommonUtils.formatTwoDigits(cal.get(Calendar.MONTH) + 1) + "-01";
		endDate = CommonUtils.getCurrentDate();

		startDateView = (TextView) findViewById(R.id.tv_sdate);
		startDateView.setText(startDate);
		endDateView = (TextView) findViewById(R.id.tv_edate);
		endDateView.setText(endDate);

		records = new ArrayList<DHQInfo>();
		// The adapter shares the records list, so netResultSuccess fills that list and calls
		// notifyDataSetChanged instead of building a new adapter.
		adapter = new ExchangeRecordAdapter(records, this, startDate, endDate);
		listView.setAdapter(adapter);

		employees = new ArrayList<EmployeeInfo>();
		// Index 0 is always the all-employees placeholder with id "0" and real employees follow
		// it, which is why the employee popup needs at least 2 entries.
		employees.add(0, new EmployeeInfo("0", "所有员工"));

		// A cached list from KMApp saves a request; otherwise loadEmployees fetches one and
		// netResultSuccess appends it under code 10.
		if (KMApp.employeeList != null && KMApp.employeeList.size() > 0) {
			employees.addAll(KMApp.employeeList);
		} else {
			loadEmployees();
		}

		employeeAdapter = new EmployeeWheelAdapter(this, employees);

		// Both popups send their clicks to this activity, so the shared cancel and confirm
		// handlers tell them apart by typePopup.isShowing().
		employeePopup = new ConfirmTimeWheelPopup(this);
		employeePopup.setOnClickListener(this);
		employeePopup.setOnWheelChangedListener(this);
		employeePopup.setWheelAdapter(employeeAdapter);

		types = new ArrayList<EmployeeInfo>();
		types.add(new EmployeeInfo("0", "商城销售"));
		types.add(new EmployeeInfo("1", "年次卡"));

		EmployeeWheelAdapter typeAdapter = new EmployeeWheelAdapter(this, types);

		typePopup = new ConfirmTimeWheelPopup(this);
		typePopup.setOnClickListener(this);
		typePopup.setOnWheelChangedListener(this);
		typePopup.setWheelAdapter(typeAdapter);
	}

	/**
	 * Builds page 1 for the current filters with code 0 and no UI builder, so the success path
	 * replaces the records without finishing a pull gesture.
	 */
	private void refresh() {
		page = 1;
		RequestDHQList request = null;
		if (transType == 0) {
			request = new RequestDHQList("/marketing/GetProductSaleList");
			request.setEmp_id(empId);
		} else {
			request = new RequestDHQList("/marketing/GetVipCardSaleCount");
		}

		request.setStart_date(startDate);
		request.setEnd_date(endDate);
		request.setPage(page);
		request.setPagesize(pageSize);
		sendRequest(new NetRequest(request, 0));
	}

	private void loadEmployees() {
		RequestEmpList request = new RequestEmpList("/merchant/EmpList");
		sendRequest(new NetRequest(request, 10).buildUIFrame());
	}

	/**
	 * Asks the wheel that moved for its own adapter, so one listener serves both popups; the cast
	 * relies on each popup having been given an EmployeeWheelAdapter in initViews.
	 */
	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		((EmployeeWheelAdapter) wheel.getViewAdapter()).setSelectedIndex(newValue);
	}

	/**
	 * page is reset before loadPage because the request reads it.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadPage(1);
	}

	/**
	 * page is advanced before loadPage reads it, and netResultFailed steps it back if this code 2
	 * request fails, so the next pull-up asks for the same page.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadPage(2);
	}

	/**
	 * Code 1 marks a pull-down that replaces the list and code 2 a pull-up that appends; unlike
	 * the code 0 query in refresh, these requests use buildUIDefault.
	 */
	private void loadPage(int code) {
		RequestDHQList request = null;
		if (transType == 0) {
			request = new RequestDHQList("/marketing/GetProductSaleList");
			request.setEmp_id(empId);
		} else {
			request = new RequestDHQList("/marketing/GetVipCardSaleCount");
		}

		request.setStart_date(startDate);
		request.setEnd_date(endDate);
		request.setPage(page);
		request.setPagesize(pageSize);
		sendRequest(new NetRequest(request, code).buildUIDefault());
	}

	@Override
	public void netResultFailed(ResponseFailed request, NetRequest requestData) {
		// Only codes 1 and 2 come from a pull gesture, so only they have a refresh indicator to
		// stop.
		if (requestData.getCode() == 1 || requestData.getCode() == 2) {
			listView.onRefreshComplete();
		}
		// Undoes the increment from onPullUpToRefresh: a failed request for page 3 leaves page at
		// 2, and page is never lowered below 1.
		if (requestData.getCode() == 2 && page > 1) {
			page--;
		}
		// handleEmptyState gets the failure first. The base handling runs only if it returns false.
		if (!handleEmptyState(request.getCode(), records.size(), listView)) {
			super.netResultFailed(request, requestData);
		}
	}

	@Override
	public void netResultSuccess(Object result, NetRequest requestData) {
		super.netResultSuccess(result, requestData);

		// Appends the fetched employees after the placeholder, caches them for later screens and
		// resets the wheel selection to 0, then returns so the record handling below is skipped.
		if (requestData.getCode() == 10) {
			ArrayList<EmployeeInfo> employeeInfos = (ArrayList<EmployeeInfo>) result;
			employees.addAll(employeeInfos);
			KMApp.employeeList = employeeInfos;
			if (employees.size() > 0) {
				employeeAdapter.setSelectedIndex(0);
			}
			return;
		}

		ArrayList<DHQInfo> infos = (ArrayList<DHQInfo>) result;
		// Code 0 replaces the list, code 1 stops the indicator and replaces the list, and any
		// other code stops the indicator and appends.
		if (requestData.getCode() == 0) {
			records.clear();
		} else {
			if (requestData.getCode() != 1) {
				listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
				records.clear();
			}
		}
		// A short page means there is no more data: with pageSize 20, 13 rows leave only pull-down
		// enabled, while exactly 20 rows enable pull-up as well.
		listView.setMode((infos.size() < pageSize) ? Mode.PULL_FROM_START : Mode.BOTH);

		records.addAll(infos);
		handleEmptyState(0, records.size(), listView);

		adapter.notifyDataSetChanged();
		// Passes the current date range to the adapter along with the rows.
		adapter.setDateRange(startDate, endDate);
	}

	@Override
	public void onNoDoubleClick(View v) {
		String text = null;
		switch (v.getId()) {
		// Request codes 1 and 2 tell onActivityResult which date to overwrite; Key.TYPE is true
		// for the start date and false for the end date.
		case R.id.lin_sdate:
			extras = new Bundle();
			extras.putString(Key.DATE, startDate);
			extras.putBoolean(Key.TYPE, true);
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, extras);
			return;
		case R.id.lin_edate:
			extras = new Bundle();
			extras.putString(Key.DATE, endDate);
			extras.putBoolean(Key.TYPE, false);
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, extras);
			return;
		case R.id.tv_syy:
		case R.id.iv_down:
			// Fewer than 2 entries means only the placeholder is present, so a toast is shown
			// instead of the popup.
			if (employees.size() < 2) {
				text = "门店暂时没有员工，请添加员工后再查询";
			} else {
				employeePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				return;
			}
			break;
		case R.id.tv_type:
		case R.id.iv_down1:
			typePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			return;
		case R.id.bt_query: {
			// Queries only when isDateAfter accepts the end date against the start date; otherwise
			// the message is set here and shown as a toast after the switch.
			if (!CommonUtils.isDateAfter(endDate, startDate)) {
				text = "结束日期必须大于起始日期";
			} else if (employees.size() < 1) {
				text = "门店暂时没有员工，请添加员工后再查询";
			} else {
				refresh();
				return;
			}
		}
			break;
		case R.id.tv_psdd: {
			CommonUtils.startActivity(this, SalesInfoActivity.class);
		}
			return;
		case R.id.tv_cancel:
			if (typePopup.isShowing()) {
				typePopup.dismiss();
			} else {
				employeePopup.dismiss();
			}
			return;
		case R.id.tv_qr:
			if (typePopup.isShowing()) {
				typePopup.dismiss();

				// The wheel position becomes transType directly, matching the ids "0" and "1"
				// given to the types entries.
				transType = typePopup.getCurrentItem();
				employeeLayout.setVisibility(transType == 0 ? View.VISIBLE : View.GONE);

				typeName = types.get(transType).getReal_name();
				typeView.setText(typeName);
			} else {
				employeePopup.dismiss();

				// Picking index 0 gives the placeholder id "0"; the adapter also gets the id. The
				// new filter takes effect at the next query.
				EmployeeInfo employee = employees.get(employeePopup.getCurrentItem());
				empId = employee.getId();
				adapter.setEmployeeId(empId);
				empName = employee.getReal_name();
				employeeView.setText(empName);
			}
			return;
		default:
			super.onNoDoubleClick(v);
			return;
		}
		// Reached only from the break paths, each of which has set a validation message.
		CommonUtils.showToast(this, text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled calendar pick leaves both dates unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 1:
			startDate = data.getStringExtra(Key.DATE);
			startDateView.setText(startDate);
			break;
		case 2:
			endDate = data.getStringExtra(Key.DATE);
			endDateView.setText(endDate);
			break;
		}
	}

}
