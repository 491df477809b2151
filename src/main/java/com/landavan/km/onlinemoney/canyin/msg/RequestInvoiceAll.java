/*
 * Lists the orders available for invoicing with a GET. Its only filter rides in the URL as the dt
 * query value, and buildParams adds nothing beyond the base parameters.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.OrderInvoice;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

import java.util.List;

/**
 * 查询开票订单列表
 */
public class RequestInvoiceAll extends CommonMsg<ResponseData<List<OrderInvoice>>> {

    /**
     * Set only by the one-argument constructor and read only by buildUrl.
     */
    private String id;

    public RequestInvoiceAll(String id){
        this.id=id;

    }
    public RequestInvoiceAll(){

    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        return params;
    }
    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }

    @Override
    public String buildUrl() {
        // The id is appended as it is, so id X gives the endpoint followed by ?dt=X. With the
        // no-argument constructor id stays null and the URL ends in ?dt=null.
        return Apis.DefaultApis.QUERY_INVOICE_ORDER_ALL+"?dt="+id;
    }
}
