/*
 * Checks a name together with an id through a GET request to the CHECKNAME address. buildParams
 * starts from the superclass parameters and adds both values, so anything the superclass puts in
 * stays in the request.
 */
package com.landavan.km.net.request;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.landavan.km.bean.CheckNameBean;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;
import com.google.gson.Gson;

/**
 * 校验名称
 */

public class RequestName extends CommonMsg<ResponseData<CheckNameBean>> {
    private int id;
    private String name;

    public RequestName(int id,String name) {
        this.id = id;
        this.name = name;
    }
    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // The int is turned into a string by concatenation, so id 7 is put as "7".
        params.put("id",""+id);
        params.put("name",name);
        // Logs the whole parameter set, serialized by Gson, at error level each time the
        // parameters are built.
        Log.e("buildParams","parms=="+new Gson().toJson(params).toString());
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.CHECKNAME;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }

}
