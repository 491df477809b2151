/*
 * Reads the receipt split setting with a GET request that adds no parameters of its own.
 * buildParams returns the base parameters unchanged, and the answer is parsed as an
 * UpdateIsSplitReceiptInputDto.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.UpdateIsSplitReceiptInputDto;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 获取小票拆分设置
 */
public class RequestQueueTickekInfoSpilt extends CommonMsg<ResponseData<UpdateIsSplitReceiptInputDto>> {

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.GETISPLITRECEIPT;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
