package com.landavan.km.onlinemoney.canyin.msg;

import com.b.a.a.q;
import com.landavan.km.onlinemoney.canyin.bean.DiningData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

import java.util.List;

/**
 * 类描述：下载所有台区
 */
public class RequestDiningDownload extends CommonMsg<ResponseData<List<DiningData>>> {
    @Override
    public String buildUrl() {
        return Apis.DefaultApis.GETTABLEAREA;
    }

    @Override
    public q buildParams() {
        // Adds page 1 with a page size of 100 to the access_token parameter.
        q params = super.buildParams();
        params.b("PageIndex", "1");
        params.b("PageSize", "100");
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
