/*
 * GET request for the main orders of an area, decoded into a list of DownOrderView. It sends
 * AreaId and OrderId as text parameters beside the token.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

import java.util.List;

/**
 * 类描述：下载主单信息
 */
public class RequestDownloadOrderMain extends CommonMsg<ResponseData<List<DownOrderView>>> {

    private int AreaId = 0;

    private int OrderId;

    /**
     * OrderId keeps its default of 0 here, so this form sends OrderId=0.
     */
    public RequestDownloadOrderMain(int AreaId) {
        this.AreaId = AreaId;
    }

    public RequestDownloadOrderMain(int AreaId, int OrderId) {
        this.OrderId = OrderId;
        this.AreaId = AreaId;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWNLOAD_ORDER_MAIN;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // Values are sent as decimal strings; area 4 with order 0 gives AreaId=4 and OrderId=0.
        params.put("AreaId", "" + AreaId);
        params.put("OrderId", "" + OrderId);
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
