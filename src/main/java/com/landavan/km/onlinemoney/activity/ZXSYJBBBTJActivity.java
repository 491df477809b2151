/*
 * Shows one employee's shift report for a date range and can ask the server to print it. onCreate
 * sets the range to run from the first of the current month through today. The start and end rows
 * open CalendarActivity, and onActivityResult writes the picked date back. Both server requests
 * carry a code, 0 for the query and 1 for print, which netResultSuccess reads to choose between
 * filling the report views and showing a confirmation. The range is kept across recreation through
 * the saved instance state under sdate and edate, the same keys handed on to DHQXQListActivity.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.EmpBBInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestEmpBB;
import com.landavan.km.net.request.RequestPrintEmpReport;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;

import java.math.BigDecimal;
import java.util.Calendar;

public class ZXSYJBBBTJActivity extends ZxsyNotifyActivity {

    /**
     * Request codes for the two calendar pickers. onNoDoubleClick passes the literals 1 and 2, so
     * these constants must keep those values for onActivityResult to match them.
     */
    private final static int SDATE = 1;
    private final static int EDATE = 2;
    /**
     * Read once from the launching intent in onCreate; the query button refuses to run while it is
     * null or empty.
     */
    private String employeeId;
    private String startDate, endDate;

    private TextView dateRangeText, cashRechargeText, onlineRechargeText, cardConsumeText, cashPayText, bankPayText,
            onlineConsumeText, pointText, voucherText, xfVipCardText,
            rechargeCountText, voucherPresentText, cancelDealText, refundText, netAmountText, activateCardText;
    private TextView startDateText,endDateText,activateLabelText;
    private RelativeLayout dataLayout, statLayout;
    /**
     * Recreated on every click that launches another screen and holds only the extras for that
     * launch.
     */
    Bundle extras;

    private void initViews() {
        dataLayout = (RelativeLayout) findViewById(R.id.re_data);
        statLayout = (RelativeLayout) findViewById(R.id.rl_tj);
        // Both result panels start hidden and become visible only when a query returns a non-null
        // report.
        dataLayout.setVisibility(View.GONE);
        statLayout.setVisibility(View.GONE);

        startDateText = (TextView) findViewById(R.id.tv_sdate);
        // initViews runs after onCreate has set the default dates, so the date rows show them
        // straight away.
        startDateText.setText(startDate);
        endDateText = (TextView) findViewById(R.id.tv_edate);
        endDateText.setText(endDate);
        cashRechargeText = (TextView) findViewById(R.id.tv_xjcz);
        onlineRechargeText = (TextView) findViewById(R.id.tv_smcz);
        cardConsumeText = (TextView) findViewById(R.id.tv_czxf);
        onlineConsumeText = (TextView) findViewById(R.id.tv_zxzfwx);
        pointText = (TextView) findViewById(R.id.tv_jfdh);
        voucherText = (TextView) findViewById(R.id.tv_dhqdh);
        cashPayText = (TextView) findViewById(R.id.tv_xjxf);
        bankPayText = (TextView) findViewById(R.id.tv_yhkzf);
        rechargeCountText = (TextView) findViewById(R.id.tv_czxf_number);
        dateRangeText = (TextView) findViewById(R.id.tv_date_duan);
        voucherPresentText = (TextView) findViewById(R.id.tv_dhqdhz);
        xfVipCardText = (TextView) findViewById(R.id.tv_nckskcs);
        cancelDealText = (TextView) findViewById(R.id.tv_qxjy);
        refundText = (TextView) findViewById(R.id.tv_tkze);
        netAmountText = (TextView) findViewById(R.id.tv_xjjy);
        activateCardText = (TextView) findViewById(R.id.tv_hykkk);
        activateLabelText = (TextView) findViewById(R.id.tv12);
    }

    /**
     * Sends the query tagged with code 0. The reply comes back through netResultSuccess, which
     * uses that code to fill the report views.
     */
    private void queryReport() {
        RequestEmpBB request = new RequestEmpBB("/deal/CasherReport");
        request.setStart_date(startDate);
        request.setEnd_date(endDate);
        request.setEmp_id(employeeId);
        sendRequest(new NetRequest(request, 0));
    }

    /**
     * Tagged with code 1, so a successful reply takes the toast branch of netResultSuccess instead
     * of touching the report views.
     */
    private void printReport() {
        RequestPrintEmpReport request = new RequestPrintEmpReport("/sys/PrintEmpReport");
        request.setEmp_id(employeeId);
        request.setStart_date(startDate);
        request.setEnd_date(endDate);
        sendRequest(new NetRequest(request, 1));
    }

    @Override
    public void netResultSuccess(Object data, NetRequest request) {
        super.netResultSuccess(data, request);
        // Code 0 is the report query. Every other code, which here means the print request, only
        // shows a confirmation toast.
        if (request.getCode() == 0){
            EmpBBInfo info = (EmpBBInfo) data;
            // A null payload leaves the panels hidden, or leaves the previous report's text in
            // place.
            if(info==null)
                return;
            dataLayout.setVisibility(View.VISIBLE);
            statLayout.setVisibility(View.VISIBLE);
            cashRechargeText.setText(CommonUtils.formatMoney(info.cash_recharge)+"元");
            onlineRechargeText.setText(CommonUtils.formatMoney(info.online_recharge)+"元");
            cardConsumeText.setText(CommonUtils.formatMoney(info.card_consume)+"元");
            onlineConsumeText.setText(CommonUtils.formatMoney(info.online_consume)+"元");
            cashPayText.setText(CommonUtils.formatMoney(info.cash_pay)+"元");
            bankPayText.setText(CommonUtils.formatMoney(info.bank_pay)+"元");
            // Point, voucher-count and card-count values are shown as they are with a unit suffix;
            // only money amounts go through formatMoney.
            pointText.setText(info.point+"分");
            voucherText.setText(CommonUtils.formatMoney(info.voucher)+"元");
            voucherPresentText.setText(info.voucher_present+"张");
            xfVipCardText.setText(info.xf_vip_card+"次");
            rechargeCountText.setText("充值:"+info.recharge_number+"笔  消费支付:"+info.consume_number+"笔");
            // Built from the dates held when the reply arrives, so picking a new date after a
            // query changes this header only on the next query.
            dateRangeText.setText(startDate+"至"+endDate);

            // The activated-card value and its label appear only for a positive count; zero or a
            // negative count hides both.
            if (info.activate_card>0){
                activateLabelText.setVisibility(View.VISIBLE);
                activateCardText.setVisibility(View.VISIBLE);
                activateCardText.setText(info.activate_card+"张");
            }else{
                activateLabelText.setVisibility(View.GONE);
                activateCardText.setVisibility(View.GONE);
            }

            cancelDealText.setText(CommonUtils.formatMoney(info.cancel_deal)+"元");
            refundText.setText(CommonUtils.formatMoney(info.refund)+"元");

            // The net amount is computed on the client as cash_recharge plus
            // salve_vip_card_offline minus refund, rounded half-up to two places. For example, 150
            // + 30 - 20 gives 160, which is shown as 160.00元. salve_vip_card_offline has no text
            // view of its own and only feeds this sum.
            BigDecimal cash_recharge = new BigDecimal(info.cash_recharge);
            BigDecimal salve_vip_card_offline = new BigDecimal(info.salve_vip_card_offline);
            BigDecimal refund = new BigDecimal(info.refund);

            BigDecimal result = cash_recharge.add(salve_vip_card_offline).subtract(refund);
            String amount = result.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            netAmountText.setText(amount+"元");
        }else{
            CommonUtils.showToast(this,"打印发送成功");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current date unchanged; data is read only when the result
        // is OK.
        if (resultCode != RESULT_OK){
            return;
        }else {
            switch (requestCode){
                case SDATE:
                    // The picker returns the chosen date under the same Key.DATE that the launch
                    // extras used.
                    startDate = data.getStringExtra(Key.DATE);
                    startDateText.setText(startDate);
                    break;
                case EDATE:
                    endDate = data.getStringExtra(Key.DATE);
                    endDateText.setText(endDate);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy_jbbb_sytj);
        employeeId = getIntent().getStringExtra(Key.EMPLEE_ID);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, so March gives 3 before formatting. The
        // fixed "-01" makes the start the first day of the current month.
        startDate = c.get(Calendar.YEAR) + "-" + CommonUtils.formatTwoDigits(c.get(Calendar.MONTH) + 1) + "-01";
        endDate = CommonUtils.getCurrentDate();
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_query:
                // The query needs an employee id from the launching intent; without one it only
                // shows a toast.
                if (TextUtils.isEmpty(employeeId)) {
                    CommonUtils.showToast(this, "请选择员工");
                    return;
                }
                queryReport();
                break;
            case R.id.ib_print:
                printReport();
                break;
            case R.id.lin_sdate:
                // Passes the current start date so the calendar opens on it. Request code 1 is
                // matched against SDATE in onActivityResult.
                extras = new Bundle();
                extras.putString(Key.DATE, startDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(ZXSYJBBBTJActivity.this, CalendarActivity.class, 1, extras);
                break;
            case R.id.lin_edate:
                extras = new Bundle();
                extras.putString(Key.DATE, endDate);
                extras.putBoolean(Key.TYPE, true);
                // Request code 2 is matched against EDATE when the picked end date comes back.
                CommonUtils.startActivityForResult(ZXSYJBBBTJActivity.this, CalendarActivity.class, 2, extras);
                break;
            case R.id.re_dhqdh:
                // Forwards the employee, the current range under sdate and edate, and the shop id
                // taken from this screen's own launching intent.
                extras = new Bundle();
                extras.putString(Key.EMPLEE_ID, employeeId);
                extras.putString("sdate", startDate);
                extras.putString("edate", endDate);
                extras.putString(Key.SHOP_ID,getIntent().getStringExtra(Key.SHOP_ID));
                CommonUtils.startActivity(this, DHQXQListActivity.class, extras);
                break;
            default:
                // Any other view id goes to the base class click handler.
                super.onNoDoubleClick(v);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so initViews has already created the text views updated here.
        if (savedInstanceState != null){
            startDate = savedInstanceState.getString("sdate");
            endDate = savedInstanceState.getString("edate");
            if (!TextUtils.isEmpty(startDate)){
                startDateText.setText(startDate);
            }
            if (!TextUtils.isEmpty(endDate)){
                endDateText.setText(endDate);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Empty dates are not written, so on restore their keys are absent from the bundle.
        if (!TextUtils.isEmpty(startDate)){
            outState.putString("sdate",startDate);
        }
        if (!TextUtils.isEmpty(endDate)){
            outState.putString("edate",endDate);
        }
        super.onSaveInstanceState(outState);
    }
}
