package com.landavan.km.net.request;

import com.b.a.a.q;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.bean.TaxBean;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;

/**
 * Looks up tax information by keyword with a GET request.
 */
public class RequestTaxInfo extends CommonMsg<ResponseData<TaxBean>> {

    public String keyword;

    public RequestTaxInfo(String keyword) {
        this.keyword=keyword;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.TAXINFO;
    }
    /**
     * Starts from the base parameters so shared ones are kept, then adds the keyword under the key
     * "name".
     */
    @Override
    public q buildParams() {
        q params = super.buildParams();
        params.b("name",keyword);
        return params;
    }
    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
