/*
 * Sends a GET to the RETREAT_DISHES address with one orderDetailId added to the superclass
 * parameters. The constructor fixes the id, and there is no setter for it.
 */
package com.landavan.km.net.request;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;

/**
 * 退菜
 *
 */
public class RequestRetreatFood extends CommonMsg<ResponseData<String>> {

    /**
     * ResponseData here comes from the canyin.bean package, not com.landavan.km.bean.
     */
    private int orderDetailId;

    public RequestRetreatFood(int orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // Concatenation with "" turns the int into text, so orderDetailId 15 is put as "15".
        // super.buildParams() runs first, so its entries stay alongside this one.
        params.put("orderDetailId", "" + orderDetailId);
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.RETREAT_DISHES;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
