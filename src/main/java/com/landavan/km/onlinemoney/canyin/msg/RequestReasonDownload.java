/*
 * Downloads the list of reasons of one type with a GET request. It sends a first page of up to 100
 * entries and the reasonType as text, and the answer is parsed as a list of ReasonData.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.BaseReuqestData;
import com.landavan.km.onlinemoney.canyin.bean.ReasonData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

import java.util.List;

/**
 * 按类型下载原因列表
 */
public class RequestReasonDownload extends CommonMsg<ResponseData<List<ReasonData>>> {

    private int reasonType;

    public RequestReasonDownload(int reasonType) {
        this.reasonType = reasonType;
    }

    private class Temp extends BaseReuqestData {
        private int PageIndex = 1;
        private int PageSize = Integer.MAX_VALUE;

        public Temp() {
        }
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

        // The page values are fixed literals, so no call from this class asks for a later page or
        // a larger page size.
        params.put("PageIndex", "1");
        params.put("PageSize", "100");
        params.put("reasonType", reasonType + "");

        return params;
    }


    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWNLOAD_REASON;
    }

    /**
     * Returns false from the base isToast hook, as RequestOnlinePrint does.
     */
    @Override
    protected boolean isToast() {
        return false;
    }

}
