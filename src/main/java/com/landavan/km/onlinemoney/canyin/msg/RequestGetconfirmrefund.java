/*
 * Fetches the refund confirmation data for one order with a GET, passing the order id as the
 * orderId query parameter. The reply is parsed as an OrderRefundConfirmDto inside ResponseData.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.OrderRefundConfirmDto;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 查询退款确认信息
 */
public class RequestGetconfirmrefund extends CommonMsg<ResponseData<OrderRefundConfirmDto>> {
    private int orderId;

    public RequestGetconfirmrefund(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // The int becomes decimal text, so order 305 is sent as orderId=305. Nothing checks that
        // the id is positive.
        params.put("orderId", "" + orderId);
        return params;
    }
    @Override
    public String buildUrl() {
        return  Apis.DefaultApis.GET_CONFIRM_REFUND;
    }

    @Override
    public  BaseCommonMsg.RequestType getRequestType() {
        return  BaseCommonMsg.RequestType.get;
    }
}
