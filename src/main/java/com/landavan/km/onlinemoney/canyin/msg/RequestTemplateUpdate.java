/*
 * Sends a ReceiptOutput as a JSON body to the UPDATE_TICKINFO endpoint and expects a
 * ResponseData<String> reply. The object is kept by reference and serialized only in
 * buildHttpEntity, so the body reflects its state at send time, not at construction.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.ReceiptOutput;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

public class RequestTemplateUpdate extends CommonMsg<ResponseData<String>> {

    private ReceiptOutput shiftRecord;

    public RequestTemplateUpdate(ReceiptOutput shiftRecord) {
        this.shiftRecord = shiftRecord;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        Gson gson = new Gson();
        String json = gson.toJson(shiftRecord);
        // The UTF-8 charset keeps non-ASCII receipt text intact in the body.
        return new StringEntity(json, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.UPDATE_TICKINFO;
    }

}
