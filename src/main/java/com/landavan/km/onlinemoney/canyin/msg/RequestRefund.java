/*
 * Requests a refund of a whole order by posting a UTF-8 JSON body that holds the single key
 * orderId, so orderId 7 is sent as {"orderId":7}.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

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
     * Wraps the id so that Gson writes it as an object with one key rather than as a bare number.
     */
    private class TempData {

        private int orderId;

        public TempData(int orderId) {
            this.orderId = orderId;
        }
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        TempData data = new TempData(orderId);
        Gson gson = new Gson();
        String str = gson.toJson(data);
        return new StringEntity(str, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.ORDER_REFUND;
    }
}
