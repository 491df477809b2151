/*
 * Downloads the set-meal packages with a GET that adds no parameters of its own. The reply is a
 * list of PackageInfoMain inside ResponseData.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.PackageInfoMain;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

import java.util.List;

/**
 * 下载套餐
 */
public class RequestGetPackgage extends CommonMsg<ResponseData<List<PackageInfoMain>>> {

    @Override
    public RequestParams buildParams() {
        // Returns the base parameters unchanged, so the request carries only what the base class
        // adds.
        RequestParams params = super.buildParams();
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWNLOAD_DISHES_SETMEAL;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
