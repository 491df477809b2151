/*
 * Lists activities with a GET, optionally filtered by a keyword. Both constructors request page 1
 * with the largest int page size, so the whole list can come back in one page.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.ActivityDownModel;
import com.landavan.km.onlinemoney.canyin.bean.PagingBaseData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 查询活动
 */
public class RequestGetActivityModle extends CommonMsg<ResponseData<PagingBaseData<ActivityDownModel>>> {

    private String KeyWord;
    private int PageIndex;
    private int PageSize;

    public RequestGetActivityModle(){
        this.KeyWord = null;
        this.PageIndex = 1;
        // Integer.MAX_VALUE is sent as the text 2147483647.
        this.PageSize = Integer.MAX_VALUE;
    }

    public RequestGetActivityModle(String KeyWord) {
        this.KeyWord = KeyWord;
        this.PageIndex = 1;
        this.PageSize = Integer.MAX_VALUE;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        params.put("PageSize", "" + PageSize);
        params.put("PageIndex", "" + PageIndex);
        // loopj's RequestParams skips a null value, so with the no-argument constructor no KeyWord
        // parameter is sent at all.
        params.put("KeyWord", KeyWord);
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.GETACTIVITY;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
    @Override
    protected boolean isToast() {
        return false;
    }

}
