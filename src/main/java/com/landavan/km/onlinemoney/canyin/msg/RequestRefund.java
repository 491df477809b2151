package com.landavan.km.onlinemoney.canyin.msg;

import b.a.a.a.g.g;
import b.a.a.a.k_2;

import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

/**
 * 退款
 */
public class RequestRefund extends CommonMsg<ResponseData<String>> {

    private int orderId;

    public RequestRefund(int orderId) {
        this.orderId = orderId;
    }

    /**
     * The field name is the JSON key, so order 57 gives the body {"orderId":57}.
     */
    private class TempData {

        private int orderId;

        public TempData(int orderId) {
            this.orderId = orderId;
        }
    }

    @Override
    protected k_2 buildHttpEntity() {
        TempData data = new TempData(orderId);
        Gson gson = new Gson();
        String str = gson.toJson(data);
        return new g(str, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.ORDER_REFUND;
    }
}
