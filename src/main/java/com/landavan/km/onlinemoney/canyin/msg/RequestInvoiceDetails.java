/*
 * Fetches the invoice details of one order with a GET, carrying the order id in the URL as orderid
 * rather than in the parameters.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceBean;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

public class RequestInvoiceDetails extends CommonMsg<ResponseData<InvoiceBean>> {


    /**
     * An int, so it defaults to 0 when the no-argument constructor is used.
     */
    private int id;
    public RequestInvoiceDetails(int id){
        this.id=id;
    }

    public RequestInvoiceDetails(){

    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        return  params;
    }

    @Override
    public String buildUrl() {
        // Id 42 yields the endpoint followed by ?orderid=42. The no-argument constructor yields
        // ?orderid=0.
        return Apis.DefaultApis.QUERY_INVOICE_DETAILS+"?orderid="+id;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
