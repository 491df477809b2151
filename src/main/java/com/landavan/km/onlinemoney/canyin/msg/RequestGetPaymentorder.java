/*
 * Fetches one order's payment information with a GET, passing the order id as the orderId query
 * parameter. The reply is parsed as a PayOrderInfo inside ResponseData.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.PayOrderInfo;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 查询订单支付信息
 */
public class RequestGetPaymentorder extends CommonMsg<ResponseData<PayOrderInfo>> {
    private int orderId;

    public RequestGetPaymentorder(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // The int becomes decimal text, so order 305 is sent as orderId=305. Zero is sent too,
        // since nothing checks the value.
        params.put("orderId", "" + orderId);
        return params;
    }
    @Override
    public String buildUrl() {
        return  Apis.DefaultApis.PAYMENTORDER;
    }

    @Override
    public  BaseCommonMsg.RequestType getRequestType() {
        return  BaseCommonMsg.RequestType.get;
    }
}
