/*
 * Returns chosen dishes of an order with a GET request. It adds OrderId plus one indexed
 * OrderDetailId entry per dish id to the base query parameters.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

import java.util.ArrayList;

/**
 * 退菜
 */
public class RequestRefundDishes extends CommonMsg<ResponseData<String>> {

    /**
     * 订单Id
     */
    private int orderId;

    /**
     * 菜品ID
     */
    private ArrayList<Long> orderDetailId;

    /**
     * 指定菜品退菜
     *
     * @param orderDetailId
     */
    public RequestRefundDishes(int orderId, ArrayList<Long> orderDetailId) {
        this.orderId = orderId;
        // Stored by reference and iterated at build time, so a null list throws
        // NullPointerException in buildParams.
        this.orderDetailId=orderDetailId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        params.put("OrderId", orderId + "");

        // Keys carry the list position: ids 5 and 9 give OrderDetailId[0]=5 and
        // OrderDetailId[1]=9. An empty list sends only OrderId, and a null element becomes the
        // text null.
        for (int i=0;i<orderDetailId.size();i++)
        {
            params.put("OrderDetailId["+i+"]", ""+String.valueOf(orderDetailId.get(i)));

        }

        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.REFUND_DISHES;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
