/*
 * Builds a GET request to the GOODSDEATIL address for one goods id, with the response typed as
 * ResponseData of GoodsDeatilBean. The id is fixed at construction and added to the base
 * parameters in buildParams.
 */
package com.landavan.km.net.request;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.landavan.km.bean.GoodsDeatilBean;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;
import com.google.gson.Gson;

public class RequestSinglegoodsInfo extends CommonMsg<ResponseData<GoodsDeatilBean>> {

    private int id;

    public RequestSinglegoodsInfo(int id) {
        this.id = id;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams mRequestParams = super.buildParams();
        // Concatenating with an empty string turns the int into text, so id 42 is sent as the
        // string 42.
        mRequestParams.put("id",""+id);
        Gson gson = new Gson();
        // The params are serialised only for this error-level log; the returned object is
        // unaffected.
        Log.e("buildParams","parms=="+gson.toJson(mRequestParams).toString());
        return mRequestParams;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.GOODSDEATIL;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }

}
