/*
 * Builds a GET request to the ALLSHOPS address with no parameters beyond those the base CommonMsg
 * supplies, typing the response as ResponseData of ShopsBean.
 */
package com.landavan.km.net.request;

import com.loopj.android.http.RequestParams;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.bean.ShopsBean;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;

public class RequestShops extends CommonMsg<ResponseData<ShopsBean>> {

    @Override
    public RequestParams buildParams() {

        // Passes the base parameters through unchanged; this override adds nothing.
        return super.buildParams();
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.ALLSHOPS;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }

}
