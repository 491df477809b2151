/*
 * GET request for all table areas, decoded into a list of DiningData. Besides the token it asks
 * for page 1 with a page size of 100.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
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
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // Only the first page is requested; nothing here advances PageIndex.
        params.put("PageIndex", "1");
        params.put("PageSize", "100");
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
