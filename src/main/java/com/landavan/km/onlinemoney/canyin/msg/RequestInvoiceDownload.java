/*
 * Fetches the invoice settings with a GET that takes no constructor arguments and adds no
 * parameters. The reply is an InvoiceSetting inside ResponseData.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceSetting;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 查询发票设置
 */
public class RequestInvoiceDownload extends CommonMsg<ResponseData<InvoiceSetting>> {
    public RequestInvoiceDownload() {
    }

    @Override
    public RequestParams buildParams() {
        // Returns the base parameters unchanged, so only what the base class adds is sent.
        RequestParams params = super.buildParams();
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.QUERY_INVOICE_SETTING;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
