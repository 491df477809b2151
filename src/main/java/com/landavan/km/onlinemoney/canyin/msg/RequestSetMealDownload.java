/*
 * Downloads set-meal packages with a GET request that adds only PageSize=100 to the base
 * parameters; no PageIndex is set here.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.PackageData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

public class RequestSetMealDownload extends CommonMsg<ResponseData<PackageData>> {

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // The size is a fixed literal, so every instance asks for a page of 100.
        params.put("PageSize", "100");

        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWN_SETMEAL;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
