/*
 * Fetches the receipt information for one template type with a GET request, adding templateType to
 * the base query parameters.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.ReceiptOutput;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 按模板类型获取小票信息
 */
public class RequestQueueTickekInfo extends CommonMsg<ResponseData<ReceiptOutput>> {

    private String templateType;

    public RequestQueueTickekInfo(String templateType) {
        this.templateType = templateType;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // Appending an empty string turns a null templateType into the text null, so the key is
        // still sent rather than skipped as a plain null value would be.
        params.put("templateType", templateType + "");

        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.GET_TICKINFO;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
