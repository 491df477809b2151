/*
 * Shows one order's invoice state: order number, date, order amount, invoiced and remaining
 * amounts, a success or failure headline and a list of invoice records. onCreate binds the views,
 * then fills them through initData from the serialized InvoiceBean passed under the "InvoiceBean"
 * extra; with no bean the layout stays as inflated. downloadInvoice can refetch the bean by order
 * id, and its callback hands off to the handler with message 1 so initData reruns on the main
 * thread. Both the back icon and the detail label finish the screen.
 */
package com.landavan.km.onlinemoney.canyin.ui.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.InvoiceDetailAdapter;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceBean;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceResult;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestInvoiceDetails;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.view.ListViewForScrollView;

public class InvoiceDetailsActivity extends BaseNetActivity {
    private ListViewForScrollView lv_invoice;
    private String baseTaxUrl = "";
    /**
     * Prefixed to every amount in initData, so an order amount of 0 renders as ¥0.00.
     */
    private String currencySymbol="¥";
    private TextView skph,tv_id,tv_id_time,tv_id_amount;
    private TextView tv_opened_amount,tv_residue_amount,tv_errmsg,tv_msg,tv_err_1;
    private InvoiceBean mInvoiceBean;
    private InvoiceResult result;
    private TextView tv_able_amount;
    private TextView tv_kp_time;
    private void initAction() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }
    /**
     * Expects mInvoiceBean to be set and its record list to be non-empty, since the status test
     * and the headline both read record 0; get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    private void initData() {
        InvoiceBean.InvoiceRecordBean invoiceRecordBean = mInvoiceBean.getInvoiceRecord().get(0);
        // Only the first record's status decides whether the failure reason and its companion
        // label show; later records in the list have no effect here.
        if (invoiceRecordBean.isStatus()) {
            tv_errmsg.setVisibility(View.GONE);
            tv_err_1.setVisibility(View.GONE);
        } else {
            tv_errmsg.setVisibility(View.VISIBLE);
            tv_err_1.setVisibility(View.VISIBLE);
        }
        // Set on both branches, so on success the reason text is still assigned but stays GONE.
        tv_errmsg.setText(invoiceRecordBean.getFailureReason());
        tv_msg.setText("订单" + mInvoiceBean.getOrderNo() + " 申请开票" +
                (mInvoiceBean.getInvoiceRecord().get(0).isStatus()?"成功":"失败")
        );
        tv_id.setText(mInvoiceBean.getOrderNo());
        tv_id_time.setText(mInvoiceBean.getOrderDate());
        // Zero takes a fixed 0.00 string instead of going through decimalFormat, the formatter
        // inherited from BaseNetActivity; any non-zero amount uses its pattern.
        tv_id_amount.setText(currencySymbol + (mInvoiceBean.getOrderAmount() == 0 ? "0.00" : decimalFormat.format(mInvoiceBean.getOrderAmount())));
        tv_opened_amount.setText(currencySymbol + (mInvoiceBean.getInvoicedAmount() == 0 ? "0.00" : decimalFormat.format(mInvoiceBean.getInvoicedAmount())));
        tv_residue_amount.setText(currencySymbol + (mInvoiceBean.getRemainInvoiceAmount() == 0 ? "0.00" : decimalFormat.format(mInvoiceBean.getRemainInvoiceAmount())));
        // The adapter gets the whole record list, including record 0 that the headline already
        // summarizes.
        InvoiceDetailAdapter invoiceDetailAdapter = new InvoiceDetailAdapter(this, mInvoiceBean.getInvoiceRecord());
        lv_invoice.setAdapter(invoiceDetailAdapter);



    }
    private void handData() {
    }


    /**
     * Must run after setContentView, because the lookups search that layout; initData dereferences
     * every field found here.
     */
    private void initView() {
        tv_id = findViewById(R.id.tv_id);
        tv_id_time = findViewById(R.id.tv_id_time);
        tv_id_amount = findViewById(R.id.tv_id_amount);
        tv_opened_amount = findViewById(R.id.tv_opened_amount);
        tv_residue_amount = findViewById(R.id.tv_residue_amount);
        tv_errmsg = findViewById(R.id.tv_errmsg);
        tv_err_1 = findViewById(R.id.tv_err_1);
        tv_msg = findViewById(R.id.tv_msg);
        lv_invoice = findViewById(R.id.lv_invoice_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        initView();
        initAction();



        // These keys match the ones InvoiceManager.jumpDetail and InvoiceMsgActivity.jumpDetail
        // put; the latter sends no InvoiceResult, so result is null in that case.
        Intent intent = getIntent();
        InvoiceBean bean = (InvoiceBean)intent.getSerializableExtra("InvoiceBean");
        result = (InvoiceResult)intent.getSerializableExtra("InvoiceResult");
        // Without a bean initData is skipped, since it dereferences mInvoiceBean.
        if(bean != null) {
            mInvoiceBean = bean;
            initData();
        }
    }

    /**
     * Refetches one order's details; the callback only stores the bean and posts message 1, so the
     * view updates happen in handler on the thread that created it.
     */
    private void downloadInvoice(int orderId){
        proShow();
        RequestInvoiceDetails request = new RequestInvoiceDetails(orderId);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<InvoiceBean>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<InvoiceBean>>> result) {
                // The progress indicator from proShow is dismissed first, whatever the outcome.
                proDismiss();
                if (result.isParseSuccess()) {
                    ResponseData<InvoiceBean> body = getResponseBody(result);
                    if (body != null) {
                        Log.e("downloadInvoice", body.toString());
                        InvoiceBean m = body.getData();
                        // A null payload leaves the previous bean and the screen unchanged, yet
                        // the method still returns false because a body arrived.
                        if(m != null) {
                            mInvoiceBean = m;
                            Log.e("mInvoiceBean", m.toString());
                            handler.sendEmptyMessage(1);
                        }
                        return false;
                    }
                    Log.e("downloadInvoice", "body null");
                } else {
                    Log.e("downloadInvoice", "Parse failed");
                }
                return true;
            }
        });
        request.request();
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper; message 1 means a downloaded bean is ready to render.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initData();
                    break;
            }
        }
    };
    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()){
            // Back and the detail label share one action by falling through to finish.
            case R.id.iv_back:
            case R.id.tv_invoice_detail:
                finish();
                break;
        }
        // The base class handler runs after this switch for every click, matched or not.
        super.onNoDoubleClick(v);
    }

}
