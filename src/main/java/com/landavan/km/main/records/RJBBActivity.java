/*
 * Shows one day's deal report and lets the user page between days, pick a day from a calendar,
 * open detail screens and print the report. The date shown is held in selectedDate, which is set
 * on creation, restored from saved state or taken from the calendar result. Each change of date
 * goes through shiftDay, which redraws the date header, enables or disables the next-day button
 * and requests the report. All network replies arrive in netResultSuccess and are told apart by
 * request code: 10 is the printer list, 11 is a print confirmation, and any other code is the
 * report. Printing runs from the print button through the printer list and the device dialog, then
 * to printReport.
 */
package com.landavan.km.main.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.DevList;
import com.landavan.km.bean.JYZEInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.DeviceChooseDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBB;
import com.landavan.km.net.request.RequestDYDevList;
import com.landavan.km.net.request.RequestPrintBB;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class RJBBActivity extends NetBaseActivity {
	private TextView tv_xjcz;//现金充值
	private TextView tv_zxcz;//在线充值
	private TextView tv_yysr;//营业收入
	private TextView tv_czxfsr;//充值消费收入
	private TextView tv_wxsr;//微信收入
	private TextView tv_zfbsr;//支付宝收入
	private TextView tv_ylsr;//银联收入
	private TextView tv_xj;//现金收入
	private TextView tv_tk;//退款
	private TextView tv_nckskcs;//储蓄卡扣款次数
	private TextView tv_ffjl;//发放奖励
	private TextView tv_ffdjq;//发放代金券
	private TextView tv_ffzkq;//发放折扣券
	private TextView tv_ffdhqz;//发放兑换券
	private TextView tv_hydj;//会员折扣
	private TextView tv_syjl;//使用奖励
	private TextView tv_sydjq;//使用代金券
	private TextView tv_syzkq;//使用折扣券
	private TextView tv_sydhqz;//使用兑换券
	private TextView tv_jf;//积分
	private TextView tv_date1;//月日
	private TextView tv_date2;//年 周几
	private RelativeLayout re_wxsr;//微信收入
	private RelativeLayout re_zfbsr;//支付宝收入
	private RelativeLayout re_ylsr;//银联收入
	private RelativeLayout re_xj;//现金

	/**
	 * Replaced with a new Bundle on each click that launches a screen, so it only holds the extras
	 * of the latest launch.
	 */
	Bundle extras;
	private DeviceChooseDialog printerManager;
	/**
	 * Built in shiftDay as year-MM-dd with a two-digit month and day; the same string is sent in
	 * report and print requests, passed to the calendar and detail screens, and saved across
	 * recreation.
	 */
	private String selectedDate;
	private int year;
	private int month;
	private int day;
	private String weekDay;
	/**
	 * Stays null until the first reply with code 10; the print button fetches the list only while
	 * it is null, and after that reuses the cached list.
	 */
	private ArrayList<DevList.DevInfo> printerList = null;

	private void loadDealReport(){
		// Start and end are both selectedDate, so the report covers one day; no request code is
		// given, so the reply takes the report branch of netResultSuccess.
		RequestBB requestBB = new RequestBB("/deal/dealReport");
		requestBB.setStart_date(selectedDate);
		requestBB.setEnd_date(selectedDate);
		sendRequest(new NetRequest(requestBB).buildUIFrame());
	}

	/**
	 * 按天数偏移所选日期，刷新日期显示并重新加载报表
	 * @param i 偏移的天数
	 */
	private void shiftDay(int i) {
		// Also called with 0 just to redraw and reload the current day; a shift of -1 from the
		// first of a month rolls back to the last day of the previous month through Calendar.add.
		Calendar c = CommonUtils.getCalendar(selectedDate);
		c.add(Calendar.DATE, i);
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added before display and formatting.
		month = c.get(Calendar.MONTH)+1;
		day = c.get(Calendar.DAY_OF_MONTH);
		selectedDate=year+"-"+CommonUtils.formatTwoDigits(month)+"-"+CommonUtils.formatTwoDigits(day);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and all seven values are mapped.
		switch (c.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				weekDay = "周日";
				break;
			case 2:
				weekDay = "周一";
				break;
			case 3:
				weekDay = "周二";
				break;
			case 4:
				weekDay = "周三";
				break;
			case 5:
				weekDay = "周四";
				break;
			case 6:
				weekDay = "周五";
				break;
			case 7:
				weekDay = "周六";
				break;
		}
		tv_date1.setText(CommonUtils.formatTwoDigits(month)+"月"+CommonUtils.formatTwoDigits(day)+"日");
		tv_date2.setText(year+"年  "+weekDay);
		// The next-day button is enabled only while CommonUtils.isDateAfter(today, selectedDate)
		// holds, so paging forward cannot pass that bound.
		if(CommonUtils.isDateAfter(CommonUtils.getCurrentDate(), selectedDate)){
			iv_next.setEnabled(true);
		}else{
			iv_next.setEnabled(false);
		}
		// Every call, including a shift of 0, sends a new report request for the new selectedDate.
		loadDealReport();
	}


	private void printReport(int printId){
		// Code 11 makes the success reply show a toast instead of being read as a report.
		RequestPrintBB requesh = new RequestPrintBB("/deal/PrintRePort");
		requesh.setStart_date(selectedDate);
		requesh.setEnd_date(selectedDate);
		requesh.setPrint_id(printId);
		sendRequest(new NetRequest(requesh,11));
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		// The request code decides how to read result; only the codes 10 and 11 skip the report
		// cast below.
		if(request.getCode() == 10){
			// The cached list is replaced by the fetched one and the chooser opens at once.
			printerList = ((DevList)result).micprinter;
			showPrinters();
			return;
		}else if(request.getCode() == 11){
			CommonUtils.showToast(this, "打印发送成功");
			return;
		}
		// Every other code is taken as the day's report; a null result leaves the figures already
		// on screen unchanged.
		JYZEInfo info = (JYZEInfo) result;
		if (info == null) {
			return;
		}
		tv_xjcz.setText(CommonUtils.formatMoney(info.cz_cash)+"元");
		tv_zxcz.setText(CommonUtils.formatMoney(info.cz_online)+"元");
		tv_yysr.setText(CommonUtils.formatMoney(info.xf)+"元");
		// The reward part is the same value that is shown on its own in tv_syjl.
		tv_czxfsr.setText(CommonUtils.formatMoney(info.xf_cash)+"元(含奖励："+CommonUtils.formatMoney(info.xf_reward)+"元)");
		tv_wxsr.setText(CommonUtils.formatMoney(info.xf_wxpay)+"元");
		tv_zfbsr.setText(CommonUtils.formatMoney(info.xf_alipay)+"元");
		tv_ylsr.setText(CommonUtils.formatMoney(info.bank_pay)+"元");
		tv_xj.setText(CommonUtils.formatMoney(info.cash_pay)+"元");

		// Each of the four payment channel rows is hidden when its amount parses to zero and shown
		// again otherwise, so visibility follows the day that was loaded last.
		if (CommonUtils.parseDouble(info.xf_wxpay) == 0) {
			re_wxsr.setVisibility(View.GONE);
		} else {
			re_wxsr.setVisibility(View.VISIBLE);
		}
		if (CommonUtils.parseDouble(info.xf_alipay) == 0) {
			re_zfbsr.setVisibility(View.GONE);
		} else {
			re_zfbsr.setVisibility(View.VISIBLE);
		}
		if (CommonUtils.parseDouble(info.bank_pay) == 0) {
			re_ylsr.setVisibility(View.GONE);
		} else {
			re_ylsr.setVisibility(View.VISIBLE);
		}
		if (CommonUtils.parseDouble(info.cash_pay) == 0) {
			re_xj.setVisibility(View.GONE);
		} else {
			re_xj.setVisibility(View.VISIBLE);
		}

		tv_tk.setText(CommonUtils.formatMoney(info.tk)+"元");
		// Counts and points are shown as they come, with no money formatting.
		tv_nckskcs.setText(info.xf_vip_card+"次");
		tv_ffjl.setText(CommonUtils.formatMoney(info.reward)+"元");
		tv_ffdjq.setText(CommonUtils.formatMoney(info.red_pack)+"元");
		tv_ffzkq.setText(info.discount_num+"张");
		tv_ffdhqz.setText(info.voucher_num+"张");
		tv_hydj.setText(CommonUtils.formatMoney(info.member_discount)+"元");
		tv_syjl.setText(CommonUtils.formatMoney(info.xf_reward)+"元");
		tv_sydjq.setText(CommonUtils.formatMoney(info.xf_red_pack)+"元");
		tv_syzkq.setText(info.used_discount_num+"张");
		tv_sydhqz.setText(info.used_voucher_num+"张");
		tv_jf.setText(info.point+"分");
	}

	private ImageButton iv_next;

	/**
	 * 初始化控件并加载当前日期的报表
	 */
	private void initViews() {
		tv_xjcz = (TextView) findViewById(R.id.tv_xjcz);
		tv_zxcz = (TextView) findViewById(R.id.tv_zxcz);
		tv_yysr = (TextView) findViewById(R.id.tv_yysr);
		tv_czxfsr = (TextView) findViewById(R.id.tv_czxfsr);
		tv_wxsr = (TextView) findViewById(R.id.tv_wxsr);
		tv_zfbsr = (TextView) findViewById(R.id.tv_zfbsr);
		tv_ylsr = (TextView) findViewById(R.id.tv_ylsr);
		tv_xj = (TextView) findViewById(R.id.tv_xj);
		tv_tk = (TextView) findViewById(R.id.tv_tk);
		tv_nckskcs = (TextView) findViewById(R.id.tv_nckskcs);
		tv_ffjl = (TextView) findViewById(R.id.tv_ffjl);
		tv_ffdjq = (TextView) findViewById(R.id.tv_ffdjq);
		tv_ffzkq = (TextView) findViewById(R.id.tv_ffzkq);
		tv_ffdhqz = (TextView) findViewById(R.id.tv_ffdhqz);
		tv_hydj = (TextView) findViewById(R.id.tv_hydj);
		tv_syjl = (TextView) findViewById(R.id.tv_syjl);
		tv_sydjq = (TextView) findViewById(R.id.tv_sydjq);
		tv_syzkq = (TextView) findViewById(R.id.tv_syzkq);
		tv_sydhqz = (TextView) findViewById(R.id.tv_sydhqz);
		tv_jf = (TextView) findViewById(R.id.tv_jf);
		tv_date1 = (TextView) findViewById(R.id.tv_date1);
		tv_date2 = (TextView) findViewById(R.id.tv_date2);
		iv_next = (ImageButton) findViewById(R.id.iv_next);
		re_wxsr = (RelativeLayout) findViewById(R.id.re_wxsr);
		re_zfbsr = (RelativeLayout) findViewById(R.id.re_zfbsr);
		re_ylsr = (RelativeLayout) findViewById(R.id.re_ylsr);
		re_xj = (RelativeLayout) findViewById(R.id.re_xj);
		// In chain mode the reward label and its value are hidden.
		if (prefs.getBoolean(Key.IS_CHAIN, false)) {
			findViewById(R.id.textViewjl).setVisibility(View.GONE);
			tv_ffjl.setVisibility(View.GONE);
		}
		// Draws the date header, sets the next-button state and loads the report, so selectedDate
		// has to be set before this method runs, as onCreate does.
		shiftDay(0);
	}

	/**
	 * 请求打印机列表
	 */
	private void requestPrinters(){
		RequestDYDevList requestDYDevList = new RequestDYDevList("/sys/printerlist");
		sendRequest(new NetRequest(requestDYDevList, 10));
	}

	private void showPrinters(){
		// Needs printerList to be set; an empty list only shows a toast and opens no dialog.
		if(printerList.size() < 1){
			CommonUtils.showToast(this, "没有打印机，请先添加打印机");
			return;
		}
		// The dialog is built once, and the device list is handed to it only at that point.
		if(printerManager == null){
			printerManager = new DeviceChooseDialog(this);
			// The activity handles the dialog's clicks; the bt_qr case in onNoDoubleClick reads
			// the selected device from it.
			printerManager.setQrClickListener(this);
			printerManager.setDevices(printerList);
		}
		if(!printerManager.isShowing()) printerManager.show();
	}

	private void releasePrinter(){
		if(printerManager != null) printerManager.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the calendar launch in onNoDoubleClick; shiftDay(0) then draws
		// and loads the chosen day.
		if(resultCode == Activity.RESULT_OK && requestCode == 1){
			selectedDate = data.getStringExtra(Key.DATE);
			shiftDay(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rjbb);
		// The saved date keeps the same day across recreation; a fresh start opens on today.
		if(savedInstanceState != null) {
			selectedDate = savedInstanceState.getString(Key.DATE);
		} else {
			selectedDate = CommonUtils.getCurrentDate();
		}
		initViews();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
			case R.id.iv_prev:
				shiftDay(-1);
				break;
			case R.id.iv_rl:
				extras = new Bundle();
				extras.putString(Key.DATE, selectedDate);
				extras.putBoolean(Key.TYPE, false);
				CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, extras);
				break;
			case R.id.iv_next:
				shiftDay(1);
				break;
			case R.id.re_ffdhqz:
				extras = new Bundle();
				// Issued rows pass type 0 and used rows pass type 2; both pass the one selected
				// day as start and end.
				extras.putInt(Key.TYPE, 0);
				extras.putString("sdate", selectedDate);
				extras.putString("edate", selectedDate);
				CommonUtils.startActivity(this, JYZEDHQTJActivity.class, extras);
				break;
			case R.id.re_ffzkq:
				extras = new Bundle();
				extras.putInt(Key.TYPE, 0);
				extras.putString("sdate", selectedDate);
				extras.putString("edate", selectedDate);
				CommonUtils.startActivity(this, JYZEZKQTJActivity.class, extras);
				break;
			case R.id.re_sydhqz:
				extras = new Bundle();
				extras.putInt(Key.TYPE, 2);
				extras.putString("sdate", selectedDate);
				extras.putString("edate", selectedDate);
				CommonUtils.startActivity(this, JYZEDHQTJActivity.class, extras);
				break;
			case R.id.re_syzkq:
				extras = new Bundle();
				extras.putInt(Key.TYPE, 2);
				extras.putString("sdate", selectedDate);
				extras.putString("edate", selectedDate);
				CommonUtils.startActivity(this, JYZEZKQTJActivity.class, extras);
				break;
			case R.id.ib_print:
				// The first press fetches printers and the dialog opens when the reply arrives;
				// later presses reuse the cached list.
				if(printerList == null){
					requestPrinters();
				}else {
					showPrinters();
				}
				break;
			case R.id.iv_yhsm:
				extras = new Bundle();
				extras.putInt(Key.TYPE, 23);
				CommonUtils.startActivity(this, WebAppActivity.class, extras);
				break;
			case R.id.bt_qr:
				// Prints to the device chosen in the dialog, then closes the dialog.
				printReport(printerManager.getSelectedDeviceId());
				releasePrinter();
				break;
			default:
				super.onNoDoubleClick(v);
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the date that onCreate reads back when the activity is recreated.
		outState.putString(Key.DATE, selectedDate);
		super.onSaveInstanceState(outState);
	}

}
