/*
 * Shows the current day's shift report for one employee and lets it be printed. onCreate reads the
 * employee id, binds the text views and requests /deal/CasherReport with today as both start and
 * end date. netResultSuccess fills the views from the EmpBBInfo result. The print button sends
 * /sys/PrintEmpReport tagged with code 1, and netResultSuccess uses that code to tell a print
 * acknowledgement from report data. Detail buttons open list screens with the same employee and
 * date.
 */
package com.landavan.km.onlinemoney.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.EmpBBInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.main.records.QXJYTJListActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestEmpBB;
import com.landavan.km.net.request.RequestPrintEmpReport;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;

import java.math.BigDecimal;

public class ZXSYJBBBActivity extends ZxsyNotifyActivity {

    /**
     * Comes from the EMPLEE_ID extra, which ZXSYActivity sets from userInfo.
     */
    private String empId;

    private TextView cashRechargeView,onlineRechargeView,cardConsumeView,onlineConsumeView,pointView,
            voucherView,voucherPresentView,vipCardView,refundView,netCashView,cancelDealView,cashPayView,bankPayView,
            rechargeCountView,mobileView,empNoView,signInTimeView;
    /**
     * Set once in initViews and used as both ends of the range, for the report request and for the
     * detail bundles.
     */
    private String reportDate;

    Bundle navBundle;

    private void initViews() {
        //设置显示内容
        cashRechargeView = (TextView) findViewById(R.id.tv_xjcz);
        onlineRechargeView= (TextView) findViewById(R.id.tv_zxcz);
        cardConsumeView= (TextView) findViewById(R.id.tv_czxf);
        onlineConsumeView= (TextView) findViewById(R.id.tv_zxzfwx);
        pointView= (TextView) findViewById(R.id.tv_jfdh);
        voucherView= (TextView) findViewById(R.id.tv_dhqdh);
        voucherPresentView= (TextView) findViewById(R.id.tv_dhqdhz);
        vipCardView= (TextView) findViewById(R.id.tv_nckskcs);
        refundView= (TextView) findViewById(R.id.tv_tkze);
        netCashView= (TextView) findViewById(R.id.tv_xjjy);
        rechargeCountView= (TextView) findViewById(R.id.tv_czxf_number);

        cancelDealView= (TextView) findViewById(R.id.tv_qxjy);

        mobileView= (TextView) findViewById(R.id.tv_syy);
        empNoView= (TextView) findViewById(R.id.tv_gh);
        signInTimeView= (TextView) findViewById(R.id.tv_qdsj);
        cashPayView= (TextView) findViewById(R.id.tv_xjxf);
        bankPayView= (TextView) findViewById(R.id.tv_yhkzf);

        // Must be set before requestReport(), which reads it.
        reportDate = CommonUtils.getCurrentDate();
        //请求网络数据
        requestReport();
    }

    private void requestReport() {
        // Built without an explicit request code, unlike the print request, which is tagged 1.
        RequestEmpBB request = new RequestEmpBB("/deal/CasherReport");
        request.setStart_date(reportDate);
        request.setEnd_date(reportDate);
        request.setEmp_id(empId);
        sendRequest(new NetRequest(request));
    }

    private void requestPrintReport(){
        RequestPrintEmpReport request = new RequestPrintEmpReport("/sys/PrintEmpReport");
        request.setEmp_id(empId);
        // The tag 1 makes netResultSuccess show a toast instead of treating the result as report
        // data.
        sendRequest(new NetRequest(request,1));
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        if(request.getCode()==1){
            CommonUtils.showToast(this,"打印发送成功");
            return;
        }
        // Every other result is cast to EmpBBInfo. A null result returns early and the views keep
        // their previous text.
        EmpBBInfo info = (EmpBBInfo) result;
        if(info==null){
            return;
        }
        //将数据赋予显示
        cashRechargeView.setText(CommonUtils.formatMoney(info.cash_recharge)+"元");
        onlineRechargeView.setText(CommonUtils.formatMoney(info.online_recharge)+"元");
        cardConsumeView.setText(CommonUtils.formatMoney(info.card_consume)+"元");
        onlineConsumeView.setText(CommonUtils.formatMoney(info.online_consume)+"元");
        //现金支付和银行卡支付
        cashPayView.setText(CommonUtils.formatMoney(info.cash_pay)+"元");
        bankPayView.setText(CommonUtils.formatMoney(info.bank_pay)+"元");

        // Points, voucher count and card uses are shown raw with a unit suffix, not through
        // formatMoney.
        pointView.setText(info.point+"分");
        voucherView.setText(CommonUtils.formatMoney(info.voucher)+"元");
        voucherPresentView.setText(info.voucher_present+"张");
        vipCardView.setText(info.xf_vip_card+"次");
        refundView.setText(CommonUtils.formatMoney(info.refund)+"元");
        rechargeCountView.setText("充值:"+info.recharge_number+"笔  消费支付:"+info.consume_number+"笔");

        //现金净额
        BigDecimal a= new BigDecimal(info.cash_recharge);
        BigDecimal b= new BigDecimal(info.salve_vip_card_offline);
        BigDecimal c= new BigDecimal(info.refund);
        String netCash = a.add(b).subtract(c).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        netCashView.setText(netCash+"元");

        cancelDealView.setText(CommonUtils.formatMoney(info.cancel_deal)+ "元");
        mobileView.setText(info.mobile);
        empNoView.setText(info.emp_no);
        signInTimeView.setText(info.sign_in_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy_jbbb);
        empId = getIntent().getStringExtra(Key.EMPLEE_ID);
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Unknown ids go to the superclass. Each listed case sets a class and a bundle, then falls
        // through to the single start call at the end.
        Class cls = null;
        Bundle b = null;
        switch(v.getId()){
            default:
                super.onNoDoubleClick(v);
                return;
            case R.id.ib_print:
                requestPrintReport();
                return;
            case R.id.re_dhqdh:
                // Also forwards the shop id from this activity's own launch intent.
                navBundle = new Bundle();
                navBundle.putString(Key.EMPLEE_ID, empId);
                navBundle.putString("sdate",reportDate);
                navBundle.putString("edate",reportDate);
                navBundle.putString(Key.SHOP_ID,getIntent().getStringExtra(Key.SHOP_ID));
                cls = DHQXQListActivity.class;
                b = navBundle;
                break;
            case R.id.ib_tj:
                cls = ZXSYJBBBTJActivity.class;
                // Forwards the whole launch extras unchanged, including the employee and shop ids.
                b = getIntent().getExtras();
                break;
            case R.id.re_qxjy:
                // Same date range and employee as the voucher list, but without the shop id.
                navBundle = new Bundle();
                navBundle.putString(Key.EMPLEE_ID, empId);
                navBundle.putString("sdate",reportDate);
                navBundle.putString("edate",reportDate);
                cls = QXJYTJListActivity.class;
                b = navBundle;
                break;
        }
        CommonUtils.startActivity(this,cls,b);
    }
}
