/*
 * Builds a POST request to the TABPRINT address whose body is a JSON string made from an id and an
 * istag flag, with the response typed as ResponseData of String. Both values are fixed at
 * construction and copied into a private TempData for serialising.
 */
package com.landavan.km.net.request;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;
import com.google.gson.Gson;

public class RequestTabPrint extends CommonMsg<ResponseData<String>> {

    private int id;
    private boolean istag;

    public RequestTabPrint(int id, boolean istag) {
        this.id = id;
        this.istag = istag;
    }

    // the request body is the JSON form of TempData
    @Override
    protected HttpEntity buildHttpEntity() {
        Gson gson = new Gson();

        String str = gson.toJson(new TempData(id, istag));

        // Encodes the JSON as UTF-8; with id 7 and istag true the body holds "id":7 and
        // "istag":true.
        return new StringEntity(str, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.TABPRINT;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.post;
    }

    /**
     * Gson takes the JSON keys from these field names, so renaming id or istag here changes the
     * keys in the request body.
     */
    private class TempData {


        private int id;
        private boolean istag;


        public TempData(int id, boolean istag) {
            this.id = id;
            this.istag = istag;
        }
    }

}
