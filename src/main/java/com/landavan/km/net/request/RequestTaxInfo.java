/*
 * Builds a GET request to the fixed TAXINFO address, sending the constructor's keyword as the
 * "name" query parameter; the reply is typed as ResponseData wrapping a TaxBean.
 */
package com.landavan.km.net.request;

import com.loopj.android.http.RequestParams;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.bean.TaxBean;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;

public class RequestTaxInfo extends CommonMsg<ResponseData<TaxBean>> {

    public String keyword;

    public RequestTaxInfo(String keyword) {
        this.keyword=keyword;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.TAXINFO;
    }
    @Override
    public RequestParams buildParams() {
        // Starting from the parent's parameters keeps them in the query; "name" is only added
        // alongside them.
        RequestParams params = super.buildParams();
        params.put("name",keyword);
        return params;
    }
    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
