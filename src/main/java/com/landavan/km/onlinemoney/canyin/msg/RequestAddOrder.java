/*
 * Posts a batch order: the AddOrderFood list given to the constructor is serialized to JSON with
 * Gson and sent as a UTF-8 body to the order collection URL. The token parameter from the base
 * class goes along with it.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

import java.util.List;

/**
 * 类描述：汇总下单
 */
public class RequestAddOrder extends CommonMsg<ResponseData<String>> {
    private List<AddOrderFood> mOrderList;

    public RequestAddOrder(List<AddOrderFood> mOrderList) {
        this.mOrderList = mOrderList;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.ORDER_COLLECTION_URL;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        Gson gson = new Gson();
        // The list is serialized only when the body is built, so changes made to it before then
        // are sent.
        String jsonString = gson.toJson(mOrderList);
        StringEntity entity =
                new StringEntity(jsonString, "UTF-8");
        return entity;
    }
}
