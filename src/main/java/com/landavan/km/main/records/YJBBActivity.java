/*
 * Shows a month-to-date business report: for the selected month it asks the server for totals from
 * the first of the month to an end day, then fills the report views with amounts and counts. The
 * month changes through prev/next, a month picker or restored state, and every change goes through
 * changeMonth, which works out the end day, updates the header and sends the report request. The
 * same start and end range goes to the print request and to the discount and voucher statistics
 * screens. Printing first fetches and caches the printer list (code 10), lets the user choose a
 * device, then sends the job (code 11); netResultSuccess routes results by these codes and treats
 * any other result as the report.
 */
package com.landavan.km.main.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.DateMonthActivity;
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
import com.landavan.km.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class YJBBActivity extends NetBaseActivity {
    /**
     * Month labels indexed by month - 1 for the header.
     */
    private String[] monthNames = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    private TextView tvMonth;
    private TextView tvDateRange;
    private ImageButton ibNext;
    private int year;
    private int month;
    private int day;
    /**
     * Today's day of month, taken once in onCreate; changeMonth uses it as the end day in the
     * branch where the range ends today.
     */
    private int currentDay;
    /**
     * End of the shown range as year-MM-dd; its year and month also give the start of the range,
     * the first of that month.
     */
    private String date;
    private TextView tvCashRecharge;
    private TextView tvOnlineRecharge;
    private TextView tvRevenue;
    private TextView tvCardConsume;
    private TextView tvWechatIncome;
    private TextView tvAlipayIncome;
    private TextView tvBankIncome;
    private TextView tvVipCardTimes;
    private TextView tvIssuedReward;
    private TextView tvIssuedRedPack;
    private TextView tvIssuedDiscount;
    private TextView tvIssuedVoucher;
    private TextView tvMemberDiscount;
    private TextView tvUsedReward;
    private RelativeLayout reWechatIncome;
    private RelativeLayout reAlipayIncome;
    private RelativeLayout reBankIncome;
    private RelativeLayout reCashIncome;
    private TextView tvUsedRedPack;
    private TextView tvUsedDiscount;
    private TextView tvUsedVoucher;
    private TextView tvPoint;
    private TextView tvCashIncome;
    private TextView tvCanceledReward;
    private TextView tvInvalidRedPack;
    private TextView tvRefund;
    private TextView tvInvalidDiscount;
    private TextView tvInvalidVoucher;
    /**
     * Reused for the extras of whichever screen a click opens.
     */
    Bundle params;
    /**
     * Null until the printer list has been fetched once, which tells "not fetched yet" apart from
     * an empty list.
     */
    private ArrayList<DevList.DevInfo> printers = null;
    private DeviceChooseDialog printerDialog;

    /**
     * Sends the print job for the shown range to printId under code 11, so its result produces the
     * sent toast.
     */
    private void requestPrint(int printId) {
        RequestPrintBB request = new RequestPrintBB("/deal/PrintRePort");
        request.setStart_date(this.year + "-" + CommonUtils.formatTwoDigits(this.month) + "-01");
        request.setEnd_date(this.date);
        request.setPrint_id(printId);
        NetRequest netRequest = new NetRequest(request, 11);
        this.sendRequest(netRequest);
    }

    /**
     * Opens the discount statistics for the shown range; the tapped row decides whether type is 0,
     * 2 or 3.
     */
    private void openDiscountStats(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(Key.TYPE, type);
        bundle.putString("sdate", this.year + "-" + CommonUtils.formatTwoDigits(this.month) + "-01");
        bundle.putString("edate", this.date);
        CommonUtils.startActivity(this, JYZEZKQTJActivity.class, bundle);
    }

    private void openVoucherStats(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(Key.TYPE, type);
        bundle.putString("sdate", this.year + "-" + CommonUtils.formatTwoDigits(this.month) + "-01");
        bundle.putString("edate", this.date);
        CommonUtils.startActivity(this, JYZEDHQTJActivity.class, bundle);
    }

    private void initView() {
        this.tvCashRecharge = (TextView) this.findViewById(R.id.tv_xjcz);
        this.tvOnlineRecharge = (TextView) this.findViewById(R.id.tv_zxcz);
        this.tvRevenue = (TextView) this.findViewById(R.id.tv_yysr);
        this.tvCardConsume = (TextView) this.findViewById(R.id.tv_czxfsr);
        this.tvWechatIncome = (TextView) this.findViewById(R.id.tv_wxsr);
        this.tvAlipayIncome = (TextView) this.findViewById(R.id.tv_zfbsr);
        this.tvBankIncome = (TextView) this.findViewById(R.id.tv_ylsr);
        this.tvCashIncome = (TextView) this.findViewById(R.id.tv_xj);
        this.tvRefund = (TextView) this.findViewById(R.id.tv_tk);
        this.tvVipCardTimes = (TextView) this.findViewById(R.id.tv_nckskcs);
        this.tvIssuedReward = (TextView) this.findViewById(R.id.tv_ffjl);
        this.tvIssuedRedPack = (TextView) this.findViewById(R.id.tv_ffdjq);
        this.tvIssuedDiscount = (TextView) this.findViewById(R.id.tv_ffzkq);
        this.tvIssuedVoucher = (TextView) this.findViewById(R.id.tv_ffdhqz);
        this.tvMemberDiscount = (TextView) this.findViewById(R.id.tv_hydj);
        this.tvUsedReward = (TextView) this.findViewById(R.id.tv_syjl);
        this.tvUsedRedPack = (TextView) this.findViewById(R.id.tv_sydjq);
        this.tvUsedDiscount = (TextView) this.findViewById(R.id.tv_syzkq);
        this.tvUsedVoucher = (TextView) this.findViewById(R.id.tv_sydhqz);
        this.tvPoint = (TextView) this.findViewById(R.id.tv_jf);
        this.tvCanceledReward = (TextView) this.findViewById(R.id.tv_qxjl);
        this.tvInvalidRedPack = (TextView) this.findViewById(R.id.tv_sxdjq);
        this.tvInvalidDiscount = (TextView) this.findViewById(R.id.tv_sxzkq);
        this.tvInvalidVoucher = (TextView) this.findViewById(R.id.tv_sxdhqz);
        this.reWechatIncome = (RelativeLayout) this.findViewById(R.id.re_wxsr);
        this.reAlipayIncome = (RelativeLayout) this.findViewById(R.id.re_zfbsr);
        this.reBankIncome = (RelativeLayout) this.findViewById(R.id.re_ylsr);
        this.reCashIncome = (RelativeLayout) this.findViewById(R.id.re_xj);
        this.tvMonth = (TextView) this.findViewById(R.id.tv_date1);
        this.tvDateRange = (TextView) this.findViewById(R.id.tv_date2);
        this.ibNext = (ImageButton) this.findViewById(R.id.iv_next);
        // When the IS_CHAIN preference is true, the reward heading, the issued-reward value and
        // the re_yhsx row are hidden.
        if (this.prefs.getBoolean(Key.IS_CHAIN, false)) {
            this.findViewById(R.id.textViewjl).setVisibility(View.GONE);
            this.tvIssuedReward.setVisibility(View.GONE);
            this.findViewById(R.id.re_yhsx).setVisibility(View.GONE);
        }

        // Every view must be bound before this call, since changeMonth writes the header and
        // toggles ibNext.
        this.changeMonth(0);
    }

    private void requestPrinters() {
        RequestDYDevList request = new RequestDYDevList("/sys/printerlist");
        NetRequest netRequest = new NetRequest(request, 10);
        this.sendRequest(netRequest);
    }

    private void showPrinterDialog() {
        // With an empty fetched list, a toast asks the user to add a printer and no dialog opens.
        if (this.printers.size() < 1) {
            CommonUtils.showToast(this, "没有打印机，请先添加打印机");
        } else {
            // The dialog is built once with the list cached at that time and reused on later taps.
            if (this.printerDialog == null) {
                this.printerDialog = new DeviceChooseDialog(this);
                this.printerDialog.setQrClickListener(this);
                this.printerDialog.setDevices(this.printers);
            }

            // Avoids calling show again on a dialog already on screen.
            if (!this.printerDialog.isShowing()) {
                this.printerDialog.show();
            }

        }
    }

    private void dismissPrinterDialog() {
        if (this.printerDialog != null) {
            this.printerDialog.dismiss();
        }

    }

    /**
     * Moves the shown month by offset months (0 re-applies it) and settles the end day from
     * CommonUtils.compareMonth. Calendar.add clamps the day to the target month's length, so
     * stepping back from day 31 into a 30-day month lands on day 30 of that month instead of
     * rolling into the next one.
     */
    private void changeMonth(int offset) {
        Calendar calendar = CommonUtils.getCalendar(this.date);
        calendar.add(Calendar.MONTH, offset);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DATE);
        // compareMonth gets only year and two-digit month; month 7 is sent ending in "-07".
        int state = CommonUtils.compareMonth(this.year + "-" + CommonUtils.formatTwoDigits(this.month));
        // 0: the whole month is shown, 1: invalid month, otherwise the range ends today
        if (state == 0) {
            // The range ends on the month's last day, and next stays available.
            this.day = DateUtils.getDaysInMonth(this.year, this.month);
            this.ibNext.setEnabled(true);
        } else if (state == 1) {
            // Here date is reset to the current date and year and month follow it, but the header
            // is left unchanged and no report is sent.
            CommonUtils.showToast(this, "当前时间无效");
            this.ibNext.setEnabled(false);
            this.date = CommonUtils.getCurrentDate();
            Calendar current = CommonUtils.getCalendar(this.date);
            this.year = current.get(Calendar.YEAR);
            this.month = current.get(Calendar.MONTH) + 1;
            return;
        } else {
            // The range ends on today's day of month and next is disabled.
            this.day = this.currentDay;
            this.ibNext.setEnabled(false);
        }

        this.date = this.year + "-" + CommonUtils.formatTwoDigits(this.month) + "-" + CommonUtils.formatTwoDigits(this.day);
        // Month 11 reads monthNames[10]; month is always 1 to 12 because it comes from
        // Calendar.MONTH + 1.
        this.tvMonth.setText(this.monthNames[this.month - 1] + "  月");
        this.tvDateRange.setText(this.year + "-" + CommonUtils.formatTwoDigits(this.month) + "-01至" + this.date);
        this.requestReport();
    }

    private void requestReport() {
        // Covers the first of the shown month up to date; the one-argument NetRequest is used, and
        // netResultSuccess treats any code other than 10 and 11 as this report.
        RequestBB request = new RequestBB("/deal/dealReport");
        request.setStart_date(this.year + "-" + CommonUtils.formatTwoDigits(this.month) + "-01");
        request.setEnd_date(this.date);
        NetRequest netRequest = new NetRequest(request);
        this.sendRequest(netRequest.buildUIFrame());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the month picker started from iv_rl, which
        // returns the chosen date.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // changeMonth(0) takes the month of the returned date without shifting it.
            this.date = data.getStringExtra(Key.DATE);
            this.changeMonth(0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_yjbb);
        // date has to be restored before initView, because initView ends by calling changeMonth,
        // which parses it.
        if (savedInstanceState != null) {
            this.date = savedInstanceState.getString(Key.DATE);
        }

        // Taken before initView for the same reason, since changeMonth can read currentDay.
        this.currentDay = CommonUtils.getCalendar((String) null).get(Calendar.DAY_OF_MONTH);
        this.initView();
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.bt_qr:
                // Confirm button of the printer dialog: it sends the job for the selected device,
                // then closes the dialog.
                int printId = this.printerDialog.getSelectedDeviceId();
                this.requestPrint(printId);
                this.dismissPrinterDialog();
                break;
            case R.id.ib_print:
                // The first tap fetches the printer list, and netResultSuccess opens the dialog
                // when the list arrives; later taps reuse the cached list.
                if (this.printers == null) {
                    this.requestPrinters();
                } else {
                    this.showPrinterDialog();
                }
                break;
            case R.id.iv_next:
                this.changeMonth(1);
                break;
            case R.id.iv_prev:
                this.changeMonth(-1);
                break;
            case R.id.iv_rl:
                this.params = new Bundle();
                this.params.putString(Key.DATE, this.date);
                CommonUtils.startActivityForResult(this, DateMonthActivity.class, 1, this.params);
                break;
            case R.id.iv_yhsm:
                this.params = new Bundle();
                this.params.putInt(Key.TYPE, 22);
                CommonUtils.startActivity(this, WebAppActivity.class, this.params);
                break;
            // Rows whose ids start re_ff pass type 0, re_sy rows pass 2 and re_sx rows pass 3, to
            // either the voucher or the discount screen.
            case R.id.re_ffdhqz:
                this.openVoucherStats(0);
                break;
            case R.id.re_ffzkq:
                this.openDiscountStats(0);
                break;
            case R.id.re_sxdhqz:
                this.openVoucherStats(3);
                break;
            case R.id.re_sxzkq:
                this.openDiscountStats(3);
                break;
            case R.id.re_sydhqz:
                this.openVoucherStats(2);
                break;
            case R.id.re_syzkq:
                this.openDiscountStats(2);
                break;
            // Clicks not handled here go to the base activity.
            default:
                super.onNoDoubleClick(view);
        }

    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        if (request.getCode() == 10) {
            DevList devList = (DevList) result;
            // Only the micprinter list is kept as the printer list.
            this.printers = devList.micprinter;
            this.showPrinterDialog();
        } else if (request.getCode() == 11) {
            CommonUtils.showToast(this, "打印发送成功");
        } else {
            JYZEInfo info = (JYZEInfo) result;
            // A null report leaves the views showing the previous values.
            if (info == null) {
                return;
            }

            this.tvCashRecharge.setText(CommonUtils.formatMoney(info.cz_cash) + "元");
            this.tvOnlineRecharge.setText(CommonUtils.formatMoney(info.cz_online) + "元");
            this.tvRevenue.setText(CommonUtils.formatMoney(info.xf) + "元");
            // Card consumption shows the xf_reward part in brackets; the same xf_reward value also
            // fills the used-reward view below.
            this.tvCardConsume.setText(CommonUtils.formatMoney(info.xf_cash) + "元(含奖励：" + CommonUtils.formatMoney(info.xf_reward) + "元)");
            this.tvWechatIncome.setText(CommonUtils.formatMoney(info.xf_wxpay) + "元");
            this.tvAlipayIncome.setText(CommonUtils.formatMoney(info.xf_alipay) + "元");
            this.tvBankIncome.setText(CommonUtils.formatMoney(info.bank_pay) + "元");
            this.tvCashIncome.setText(CommonUtils.formatMoney(info.cash_pay) + "元");


            // Each payment row is hidden when its amount parses to 0 and shown otherwise; both
            // branches are set because the same views are reused from month to month.
            if (CommonUtils.parseDouble(info.xf_wxpay)==0){
                this.reWechatIncome.setVisibility(View.GONE);
            }else{
                this.reWechatIncome.setVisibility(View.VISIBLE);
            }

            if (CommonUtils.parseDouble(info.xf_alipay)==0){
                this.reAlipayIncome.setVisibility(View.GONE);
            }else{
                this.reAlipayIncome.setVisibility(View.VISIBLE);
            }


            if (CommonUtils.parseDouble(info.bank_pay)==0){
                this.reBankIncome.setVisibility(View.GONE);

            }else{
                this.reBankIncome.setVisibility(View.VISIBLE);
            }


            if (CommonUtils.parseDouble(info.cash_pay)==0){
                this.reCashIncome.setVisibility(View.GONE);

            }else{
                this.reCashIncome.setVisibility(View.VISIBLE);

            }
            this.tvRefund.setText(CommonUtils.formatMoney(info.tk) + "元");
            // Counts are shown as received, with only a unit suffix and no money formatting.
            this.tvVipCardTimes.setText(info.xf_vip_card + "次");
            this.tvIssuedReward.setText(CommonUtils.formatMoney(info.reward) + "元");
            this.tvIssuedRedPack.setText(CommonUtils.formatMoney(info.red_pack) + "元");
            this.tvIssuedDiscount.setText(info.discount_num + "张");
            this.tvIssuedVoucher.setText(info.voucher_num + "张");
            this.tvMemberDiscount.setText(CommonUtils.formatMoney(info.member_discount) + "元");
            this.tvUsedReward.setText(CommonUtils.formatMoney(info.xf_reward) + "元");
            this.tvUsedRedPack.setText(CommonUtils.formatMoney(info.xf_red_pack) + "元");
            this.tvUsedDiscount.setText(info.used_discount_num + "张");
            this.tvUsedVoucher.setText(info.used_voucher_num + "张");
            this.tvPoint.setText(info.point + "分");
            this.tvCanceledReward.setText(CommonUtils.formatMoney(info.cancel_reward) + "元");
            this.tvInvalidRedPack.setText(CommonUtils.formatMoney(info.invalid_red_pack) + "元");
            this.tvInvalidDiscount.setText(info.invalid_discount_num + "张");
            this.tvInvalidVoucher.setText(info.invalid_voucher_num + "张");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the end date so onCreate can restore the shown month.
        outState.putString(Key.DATE, this.date);
        super.onSaveInstanceState(outState);
    }
}
