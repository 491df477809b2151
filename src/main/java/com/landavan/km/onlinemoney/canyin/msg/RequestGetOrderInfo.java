/*
 * Fetches one order's information with a GET, passing the order id as the orderId query parameter.
 * The reply is parsed as an OrderInfo inside ResponseData.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.OrderInfo;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 查询订单详情
 */
public class RequestGetOrderInfo extends CommonMsg<ResponseData<OrderInfo>> {
    private int orderId;

    public RequestGetOrderInfo(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // The int becomes decimal text, so order 305 is sent as orderId=305. Zero or a negative id
        // is sent as it is, since nothing checks it.
        params.put("orderId", "" + orderId);
        return params;
    }
    @Override
    public String buildUrl() {
        return  Apis.DefaultApis.PAYEDTORDER;
    }

    @Override
    public  BaseCommonMsg.RequestType getRequestType() {
        return  BaseCommonMsg.RequestType.get;
    }
}
