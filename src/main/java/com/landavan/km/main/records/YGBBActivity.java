/*
 * Shows one employee's sales report for a date range. onCreate sets the range from the first of
 * the current month to today and builds the employee wheel popup. initViews then requests the
 * employee list with code 0. netResultSuccess fills the list shared with the wheel adapter on code
 * 0 and fills the report fields on any other code. The user picks an employee in the popup, which
 * sets empId, and can change either date through CalendarActivity. The query button sends the
 * report request with code 1 once an employee list exists and one is picked. Dates and the chosen
 * employee are saved and restored across recreation.
 */
package com.landavan.km.main.records;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.EmpBBInfo;
import com.landavan.km.bean.EmployeeInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.ConfirmTimeWheelPopup;
import com.landavan.km.main.records.adapter.EmployeeWheelAdapter;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestEmpBB;
import com.landavan.km.net.request.RequestEmpList;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.wheelview.WheelChangeListener;
import com.landavan.km.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * 员工报表
 */
public class YGBBActivity extends NetBaseActivity implements
		WheelChangeListener {
	/** 取消交易统计 */
	private RelativeLayout qxjyLayout;
	/**
	 * Hidden in initViews and shown only once a report response arrives, so no zero values appear
	 * before a query.
	 */
	private RelativeLayout dataLayout;
	private TextView employeeText;
	/** 开始日期 */
	private TextView startDateText;
	/** 结束日期 */
	private TextView endDateText;
	/** 现金充值 */
	private TextView cashRechargeText;
	/** 在线充值 */
	private TextView onlineRechargeText;
	/** 会员卡消费次数 */
	private TextView xfVipCardText;
	/** 在线支付微信 */
	private TextView onlineConsumeText;
	/** 积分兑换 */
	private TextView pointsText;
	/** 代金券兑换 */
	private TextView voucherText;
	/** 赠送代金券 */
	private TextView voucherPresentText;
	/** 现金支付 */
	private TextView cashPayText;
	/** 银行卡支付 */
	private TextView bankPayText;
	/** 充值消费 */
	private TextView cardConsumeText;
	/** 退款 */
	private TextView refundText;
	/** 取消交易 */
	private TextView cancelDealText;

	/** 服务员列表对话框 */
	private ConfirmTimeWheelPopup wheelPopup;
	/**
	 * One list object shared with employeeAdapter and KMApp.employeeList; it is only ever filled
	 * in place.
	 */
	private ArrayList<EmployeeInfo> employees;
	private EmployeeWheelAdapter employeeAdapter;

	/**
	 * Both are kept as "yyyy-MM-dd" style strings and sent to the server as-is.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Set only by the popup confirm button or by restored state; the query is refused while it is
	 * empty.
	 */
	private String empId;
	private String empName;
	Bundle extras;

	/** 初始化控件 */
	private void initViews() {
		dataLayout = (RelativeLayout) findViewById(R.id.re_data);
		dataLayout.setVisibility(View.GONE);
		qxjyLayout = (RelativeLayout) findViewById(R.id.re_qxjy);
		qxjyLayout.setVisibility(View.GONE);
		employeeText = (TextView) findViewById(R.id.tv_syy);
		employeeText.setOnClickListener(this);
		startDateText = (TextView) findViewById(R.id.tv_sdate);
		startDateText.setText(startDate);
		endDateText = (TextView) findViewById(R.id.tv_edate);
		endDateText.setText(endDate);
		cashRechargeText = (TextView) findViewById(R.id.tv_xjcz);
		onlineRechargeText = (TextView) findViewById(R.id.tv_smcz);
		cardConsumeText = (TextView) findViewById(R.id.tv_czxf);
		onlineConsumeText = (TextView) findViewById(R.id.tv_zxzfwx);
		pointsText = (TextView) findViewById(R.id.tv_jfdh);
		voucherText = (TextView) findViewById(R.id.tv_dhqdh);
		cashPayText = (TextView) findViewById(R.id.tv_xjzf);
		bankPayText = (TextView) findViewById(R.id.tv_yhkzf);
		voucherPresentText = (TextView) findViewById(R.id.tv_dhqdhz);
		xfVipCardText = (TextView) findViewById(R.id.tv_nckskcs);
		refundText = (TextView) findViewById(R.id.tv_tk);
		cancelDealText = (TextView) findViewById(R.id.tv_qxjy);

		// Created before the adapter so that the adapter and later addAll calls share the same
		// list.
		employees = new ArrayList<EmployeeInfo>();
		// 初始化页面，获取服务员列表
		loadEmployees();
		// 初始化适配器
		employeeAdapter = new EmployeeWheelAdapter(this, employees);
		wheelPopup.setWheelAdapter(employeeAdapter);
	}

	/** 请求员工列表 */
	private void loadEmployees(){
		RequestEmpList requestEmpList = new RequestEmpList("/merchant/EmpList");

		// Code 0 tells netResultSuccess that the response is the employee list.
		NetRequest netRequest = new NetRequest(requestEmpList,0);
		sendRequest(netRequest.buildUIFrame());
	}
	/** 加载报表数据 */
	private void loadReport() {
		RequestEmpBB requestEmpBB = new RequestEmpBB("/deal/EmpReport");
		requestEmpBB.setStart_date(startDate);
		requestEmpBB.setEnd_date(endDate);
		requestEmpBB.setEmp_id(empId);
		// Code 1, or any non-zero code, makes netResultSuccess treat the response as EmpBBInfo.
		NetRequest netRequest = new NetRequest(requestEmpBB,1);
		sendRequest(netRequest);
	}

	@Override
	/**滑动滚轮*/
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		// Only moves the adapter's highlight; empId changes only when the confirm button is
		// pressed.
		employeeAdapter.setSelectedIndex(newValue);
	}

	@Override
	/** 加载服务员列表,加载报表数据 */
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		if (request.getCode() == 0) {
			// Appended, not replaced; the list is requested only once, from initViews.
			Collection<EmployeeInfo> empCollection = (Collection<EmployeeInfo>) result;
			employees.addAll(empCollection);
			KMApp.employeeList = employees;
			if (employees.size() > 0)
				employeeAdapter.setSelectedIndex(0);
		}else {
			EmpBBInfo info = (EmpBBInfo) result;
			if (info == null)
				return;
			// Shows both blocks on the first report response.
			dataLayout.setVisibility(View.VISIBLE);
			qxjyLayout.setVisibility(View.VISIBLE);
			// 赋值
			cashRechargeText.setText(CommonUtils.formatMoney(info.cash_recharge)
					+ "元");
			onlineRechargeText.setText(CommonUtils
					.formatMoney(info.online_recharge) + "元");
			cardConsumeText.setText(CommonUtils.formatMoney(info.card_consume)
					+ "元");
			cashPayText.setText(CommonUtils.formatMoney(info.cash_pay) + "元");
			bankPayText.setText(CommonUtils.formatMoney(info.bank_pay) + "元");
			onlineConsumeText.setText(CommonUtils
					.formatMoney(info.online_consume) + "元");
			// Points, voucher count and card-use count are whole counts, so they skip formatMoney
			// and get their own unit suffix.
			pointsText.setText(info.point + "分");
			voucherText.setText(CommonUtils.formatMoney(info.voucher) + "元");
			voucherPresentText.setText(info.voucher_present + "张");
			xfVipCardText.setText(info.xf_vip_card + "次");
			refundText.setText(CommonUtils.formatMoney(info.refund) + "元");
			cancelDealText
					.setText(CommonUtils.formatMoney(info.cancel_deal) + "元");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Request codes 1 and 2 match the start and end date launches in onNoDoubleClick.
				startDate = data.getStringExtra(Key.DATE);
				startDateText.setText(startDate);
				break;
			case 2:
				endDate = data.getStringExtra(Key.DATE);
				endDateText.setText(endDate);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ygbb);

		// MONTH is 0-based, so +1 and padding turn index 0 into "01"; the day is fixed at "01" for
		// the first of the month.
		Calendar calendar = Calendar.getInstance();
		startDate = calendar.get(Calendar.YEAR)
				+ "-"
				+ CommonUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1)
				+ "-01";
		endDate = CommonUtils.getCurrentDate();
		// The popup must exist before initViews attaches the adapter to it.
		wheelPopup = new ConfirmTimeWheelPopup(this);
		wheelPopup.setOnClickListener(this);
		wheelPopup.setOnWheelChangedListener(this);
		initViews();
	}

	@Override
	public void onNoDoubleClick(View v) {
		// Collects a refusal message from any branch and shows it as one toast after the switch.
		String tips = null;
		switch (v.getId()) {
		case R.id.ib_tcbb:
			CommonUtils.startActivity(this, TCBBActivity.class);
			break;
		case R.id.iv_down:
		case R.id.tv_syy:// 显示服务员
			// Opening the picker needs at least one employee, since confirm reads employees by the
			// wheel index.
			if (employees.size() < 1) {
				tips = "门店暂时没有员工，请添加员工后再查询";
				break;
			}
			wheelPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_qr:// 服务员弹框 确认
			wheelPopup.dismiss();
			// getCurrentItem is used directly as the index into employees, which holds the same
			// rows as the wheel adapter.
			EmployeeInfo info = employees.get(wheelPopup.getCurrentItem());
			empId = info.getId();
			empName = info.getReal_name();
			employeeText.setText(empName);
			break;
		case R.id.tv_cancel://服务员 隐藏弹框
			wheelPopup.dismiss();
			break;
		case R.id.lin_sdate:
			extras = new Bundle();
			extras.putString(Key.DATE, startDate);
			extras.putBoolean(Key.TYPE, true);
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 1,
					extras);
			break;
		case R.id.lin_edate:
			extras = new Bundle();
			extras.putString(Key.DATE, endDate);
			extras.putBoolean(Key.TYPE, true);
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 2,
					extras);
			break;
		case R.id.bt_query://查询员工报表
			// Checks the list first, then the chosen employee, so an empty store gets the store
			// message rather than "请选择员工".
			if (employees.size() < 1) {
				tips = "门店暂时没有员工，请添加员工后再查询";
				break;
			} else if (TextUtils.isEmpty(empId)) {
				tips = "请选择员工";
				break;
			}
			loadReport();
			break;
		case R.id.re_qxjy://查询取消交易统计
			extras = new Bundle();
			// Uses the same "sdate" and "edate" keys as the saved state for the range passed to
			// QXJYTJListActivity.
			extras.putString(Key.EMPLEE_ID, empId);
			extras.putString("sdate", startDate);
			extras.putString("edate", endDate);
			CommonUtils.startActivity(this, QXJYTJListActivity.class, extras);
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
		if (tips != null) {
			CommonUtils.showToast(this, tips);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so restored values replace the defaults set there, and initViews
		// has already requested the employee list again.
		if(savedInstanceState!=null){
			 // onSaveInstanceState skips empty values, so a missing key reads back as null while
			 // the text view keeps what initViews set.
			 startDate = savedInstanceState.getString("sdate");
			 endDate = savedInstanceState.getString("edate");
			if (!TextUtils.isEmpty(startDate)) {
				startDateText.setText(startDate);
			}
			if (!TextUtils.isEmpty(endDate)) {
				endDateText.setText(endDate);
			}

			 empId = savedInstanceState.getString("emp_id");
			 empName = savedInstanceState.getString("emp_name");
			if (!TextUtils.isEmpty(empName))
				employeeText.setText(empName);
			// Checked after the name, so a missing empId puts back the prompt even if a name was
			// restored.
			if (TextUtils.isEmpty(empId))
				employeeText.setText("请选择员工");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only non-empty values are written; empty ones are simply absent on restore.
		if (!TextUtils.isEmpty(startDate))
			outState.putString("sdate", startDate);
		if (!TextUtils.isEmpty(endDate))
			outState.putString("edate", endDate);
		if (!TextUtils.isEmpty(empId))
			outState.putString("emp_id", empId);
		if (!TextUtils.isEmpty(empName))
			outState.putString("emp_name", empName);
		super.onSaveInstanceState(outState);

	}


}
