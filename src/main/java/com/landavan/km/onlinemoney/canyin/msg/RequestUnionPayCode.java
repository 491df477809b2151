/*
 * Sends an order view as JSON to the GET_UNION_PAY_CODE endpoint and expects a
 * ResponseData<String> reply. The order object is held by reference, and building the body can
 * modify it.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import android.text.TextUtils;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.bean.Prefs;
import com.google.gson.Gson;

public class RequestUnionPayCode extends CommonMsg<ResponseData<String>>{

    private DownOrderView data;

    public RequestUnionPayCode(DownOrderView ordeMessage,int payType) {
        this.data = ordeMessage;
        Prefs.getInstance().getString(Key.STAFF_NAME, "");
    }
    
    @Override
    protected HttpEntity buildHttpEntity() {
        // TextUtils.isEmpty treats null and an empty string alike, so either case writes 001 into
        // the caller's DownOrderView before serialization, and the change remains after the
        // request.
        if (TextUtils.isEmpty(data.getTableNo()))
            data.setTableNo("001");
        Gson gson = new Gson();
        String json = gson.toJson(data);
        return new StringEntity(json, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.GET_UNION_PAY_CODE;
    }
}
