/*
 * Posts a print job: Gson serializes the given PrintInput as it stands, with no field remapping,
 * into a UTF-8 JSON body for the print endpoint.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.PrintInput;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

public class RequestOnlinePrint extends CommonMsg<ResponseData<String>> {

    private PrintInput requestData;

    public RequestOnlinePrint(PrintInput requestData) {
        this.requestData = requestData;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        Gson gson = new Gson();
        String str = gson.toJson(requestData);
        return new StringEntity(str, "UTF-8");
    }

    /**
     * Returns false from the base isToast hook; RequestReasonDownload is the only other request
     * here that does the same.
     */
    @Override
    protected boolean isToast() {
        return false;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.SEND_PRINT;
    }
}
