/*
 * Sends a print request as a POST whose body is JSON built from id, productnum and printnum, while
 * the superclass parameters go in the query string instead of the body. The constructor fixes the
 * three values, and only buildHttpEntity reads them.
 */
package com.landavan.km.net.request;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;
import com.google.gson.Gson;

/**
 * 打印接口
 */
public class RequestPrintCode extends CommonMsg<ResponseData<String>> {
    private int id;
    private double productnum;
    private int printnum;

    public RequestPrintCode(int id, double productnum, int printnum) {
        this.id = id;
        this.productnum = productnum;
        this.printnum = printnum;
    }
    @Override
    protected HttpEntity buildHttpEntity() {
        // With id 3, productnum 1.5 and printnum 2 the body is
        // {"id":3,"productnum":1.5,"printnum":2}; TempData gives Gson an object whose declared
        // fields are only these three.
        String json = new Gson().toJson(new TempData(id, productnum, printnum));
        // The body is encoded with an explicit UTF-8 charset rather than the entity's default.
        return new StringEntity(json, "UTF-8");
    }
    private class TempData {
        private int id;
        private double productnum;
        private int printnum;

        public TempData(int id, double productnum, int printnum) {
            this.id = id;
            this.productnum = productnum;
            this.printnum = printnum;
        }
    }

    @Override
    public String buildUrl() {
        // buildParams() is turned into text by RequestParams' toString, which gives the encoded
        // key=value form placed after the "?".
        return Apis.DefaultApis.PRINTGOODS + "?" + buildParams();// 令牌（access_token）随地址发送，请求体只有 JSON
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.post;
    }


}
