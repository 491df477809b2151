/*
 * Sends an UpdateIsSplitReceiptInputDto as a JSON body to the UPDATESPLITRECEIPT endpoint and
 * expects a ResponseData<String> reply. The constructor only keeps a reference to the DTO, and
 * Gson serializes it when buildHttpEntity runs, so any change made to the DTO before then is what
 * gets sent.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.UpdateIsSplitReceiptInputDto;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

public class RequestTemplateSplit extends CommonMsg<ResponseData<String>> {

    private UpdateIsSplitReceiptInputDto shiftRecord;

    public RequestTemplateSplit( UpdateIsSplitReceiptInputDto shiftRecord) {
        this.shiftRecord = shiftRecord;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        Gson gson = new Gson();
        String json = gson.toJson(shiftRecord);
        // Passing the charset encodes the body as UTF-8, so non-ASCII text in the DTO reaches the
        // server intact.
        return new StringEntity(json, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.UPDATESPLITRECEIPT;
    }

}
