/*
 * Posts one goods record as a JSON body. The constructor stores a GoodsDeatilinfo, and
 * buildHttpEntity serializes it with Gson into a UTF-8 StringEntity. buildUrl and getRequestType
 * pick the POST target and append the query parameters. The response type is ResponseData<String>,
 * fixed by the CommonMsg type argument.
 */
package com.landavan.km.net.request;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.bean.GoodsDeatilinfo;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;
import com.google.gson.Gson;

public class RequestAddGoods extends CommonMsg<ResponseData<String>> {

    private GoodsDeatilinfo goodsDeatilinfo;

    public RequestAddGoods(GoodsDeatilinfo goodsDeatilinfo) {
        this.goodsDeatilinfo = goodsDeatilinfo;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        // A new Gson instance serializes the stored record on each call, and a null record yields
        // the text null.
        String json = new Gson().toJson(goodsDeatilinfo);
        StringEntity stringEntity = new StringEntity(json, "UTF-8");
        return stringEntity;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.ADDGOODS + "?" + buildParams();// 令牌（access_token）随地址发送，请求体只有 JSON
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.post;
    }
}
