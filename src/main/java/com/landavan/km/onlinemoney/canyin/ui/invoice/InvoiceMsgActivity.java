/*
 * Lists today's invoiced orders and opens the details screen for the one tapped. onCreate binds
 * the list, then queryInvoiceAll requests all invoices for the current date formatted as
 * yyyy-MM-dd; its callback stores the list and posts message 1, and the handler builds the
 * adapter. A row tap calls downloadInvoice with that order's id, whose callback stores the bean
 * and posts message 2, after which the handler starts InvoiceDetailsActivity with it. Both network
 * callbacks only save data and post, so every view change and the navigation go through the
 * handler.
 */
package com.landavan.km.onlinemoney.canyin.ui.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.InvoiceDetailAdapter;
import com.landavan.km.onlinemoney.canyin.adapter.OrderInvoiceAdapter;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceBean;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceResult;
import com.landavan.km.onlinemoney.canyin.bean.OrderInvoice;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestInvoiceAll;
import com.landavan.km.onlinemoney.canyin.msg.RequestInvoiceDetails;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;
import com.landavan.km.view.ListViewForScrollView;

import java.util.List;

public class InvoiceMsgActivity extends BaseNetActivity implements AdapterView.OnItemClickListener {
    private ListViewForScrollView lv_invoice;
    private View currentView;
    private String baseTaxUrl = "";
    private String time = "";
    private OrderInvoice info;
    private OrderInvoiceAdapter adapterAll;
    private InvoiceDetailAdapter adapter;
    private InvoiceBean mInvoiceBean;
    private InvoiceResult result;
    /**
     * Set by queryInvoiceAll and handed to adapterAll, so row positions in onItemClick index
     * straight into this list.
     */
    private List<OrderInvoice> invoiceResults;
    private void initAction() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        lv_invoice.setOnItemClickListener(this);
    }
    private void initData() {
        adapterAll = new OrderInvoiceAdapter(InvoiceMsgActivity.this, invoiceResults);
        lv_invoice.setAdapter(adapterAll);
    }

    /**
     * Requires initData to have created adapterAll first.
     */
    private void refresh(){
        adapterAll.notifyDataSetChanged();
    }

    /**
     * Fills a detail block in place: only the order number view comes from the tapped row in
     * currentView, while the others are looked up in the activity layout. Zero amounts show 0.00元
     * after the ¥ sign; any other amount goes through decimalFormat.
     */
    private void initDetails() {
        TextView tv_id = currentView.findViewById(R.id.tv_id);
        TextView tv_id_time = findViewById(R.id.tv_id_time);
        TextView tv_id_amount = findViewById(R.id.tv_id_amount);
        TextView tv_opened_amount = findViewById(R.id.tv_opened_amount);
        TextView tv_residue_amount = findViewById(R.id.tv_residue_amount);
        ListViewForScrollView lv_invoice = findViewById(R.id.lv_invoice_details);
        tv_id.setText(mInvoiceBean.getOrderNo());
        tv_id_time.setText(mInvoiceBean.getOrderDate());
        tv_id_amount.setText("¥"
                +(mInvoiceBean.getOrderAmount()==0?"0.00元":decimalFormat.format(mInvoiceBean.getOrderAmount()))
        );
        tv_opened_amount.setText("¥"+(mInvoiceBean.getInvoicedAmount()==0?"0.00元":decimalFormat.format(mInvoiceBean.getInvoicedAmount())));
        tv_residue_amount.setText("¥"+(mInvoiceBean.getRemainInvoiceAmount()==0?"0.00元":decimalFormat.format(mInvoiceBean.getRemainInvoiceAmount())));
        InvoiceDetailAdapter invoiceDetailAdapter = new InvoiceDetailAdapter(this, mInvoiceBean.getInvoiceRecord());
        lv_invoice.setAdapter(invoiceDetailAdapter);


    }

    private void handData() {
    }


    private void initView() {
        lv_invoice = findViewById(R.id.lv_invoice_msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_msg);
        // ButterKnife binding runs before initView, and the views used in this class are still
        // looked up with findViewById.
        ButterKnife.bind(this);
        initView();
        initAction();
        // The query covers only the current day, passed as a yyyy-MM-dd string from TimeHelper.
        time = TimeHelper.getDateTime("yyyy-MM-dd");
        queryInvoiceAll(time);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter shows; currentView keeps the tapped row for
        // initDetails.
        info = invoiceResults.get(position);
        currentView = view;
        // A null entry is skipped without a request.
        if(info != null){
            downloadInvoice(info.getOrderId());
        }
    }

    /**
     * Shows progress until the callback; on data it posts message 2 so the jump happens through
     * handler, and a null payload leaves the screen as it is without opening details.
     */
    private void downloadInvoice(int orderId){
        proShow();
        RequestInvoiceDetails request = new RequestInvoiceDetails(orderId);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<InvoiceBean>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<InvoiceBean>>> result) {
                proDismiss();
                if (result.isParseSuccess()) {
                    ResponseData<InvoiceBean> body = getResponseBody(result);
                    if (body != null) {
                        Log.e("downloadInvoice", body.toString());
                        InvoiceBean m = body.getData();
                        if(m != null) {
                            mInvoiceBean = m;
                            Log.e("mInvoiceBean", m.toString());
                            handler.sendEmptyMessage(2);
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
     * Bound to the main looper, as it is created while the activity is constructed; 1 means the
     * invoice list arrived, 2 means one order's details arrived.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initData();
                    break;
                case 2:
                    jumpDetail(mInvoiceBean);
                    break;
            }
        }
    };
    /**
     * Only the bean is sent, so InvoiceDetailsActivity finds no InvoiceResult extra.
     */
    private void jumpDetail(InvoiceBean bean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("InvoiceBean", bean);
        Intent intent = new Intent(InvoiceMsgActivity.this, InvoiceDetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A failed parse or a missing body only logs, so no adapter is set and the list stays empty.
     */
    private void queryInvoiceAll(String time){
        proShow();
        RequestInvoiceAll request = new RequestInvoiceAll(time);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<OrderInvoice>>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<OrderInvoice>>>> result) {
                proDismiss();
                if (result.isParseSuccess()) {
                    ResponseData<List<OrderInvoice>> body = getResponseBody(result);
                    if (body != null) {
                        Log.e("downloadAllInvoice", body.toString());
                        List<OrderInvoice> m = body.getData();
                        if(m != null) {
                            invoiceResults = m;
                            Log.e("mInvoiceBean", m.toString());
                            handler.sendEmptyMessage(1);
                        }
                        // Returns false whenever a body arrived, even with null data, and true on
                        // a missing body or a parse failure.
                        return false;
                    }
                    Log.e("downloadAllInvoice", "body null");
                } else {
                    Log.e("downloadAllInvoice", "Parse failed");
                }
                return true;
            }
        });
        request.request();
    }


    /**
     * Only back is handled here, since list rows go through onItemClick; the base class still
     * receives every click.
     */
    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
        super.onNoDoubleClick(v);
    }
}
