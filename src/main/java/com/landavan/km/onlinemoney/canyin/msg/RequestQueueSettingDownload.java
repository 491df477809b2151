/*
 * Downloads the queue settings with a GET request, asking for page 1 with a page size of
 * Integer.MAX_VALUE, which is sent as the text 2147483647.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.LineUpData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 下载叫号设置
 */
public class RequestQueueSettingDownload extends CommonMsg<ResponseData<LineUpData>> {

    /**
     * These are fixed values with no setter or constructor, so every instance sends the same two
     * parameters.
     */
    private int PageIndex = 1;
    private int PageSize = Integer.MAX_VALUE;

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

        params.put("PageIndex", PageIndex + "");
        params.put("PageSize", PageSize + "");
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWNLOAD_SET_QUERY;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
