/*
 * Lists set meals with a GET, optionally filtered by a keyword. Both constructors request page 1
 * with the largest int page size, so the whole list can come back in one page from the set-meal
 * endpoint.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.PackageData;
import com.landavan.km.onlinemoney.canyin.bean.PagingBaseData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 获取套餐
 */
public class RequestGetSetmal extends CommonMsg<ResponseData<PagingBaseData<PackageData>>> {

    private String KeyWord;
    private int PageIndex;
    private int PageSize;

    public RequestGetSetmal(){
        // With no keyword, KeyWord stays null and no keyword filter is sent.
        this.KeyWord = null;
        this.PageIndex = 1;
        this.PageSize = Integer.MAX_VALUE;
    }

    public RequestGetSetmal(String KeyWord) {
        this.KeyWord = KeyWord;
        this.PageIndex = 1;
        this.PageSize = Integer.MAX_VALUE;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // Integer.MAX_VALUE is sent as the text 2147483647.
        params.put("PageSize", "" + PageSize);
        params.put("PageIndex", "" + PageIndex);
        // loopj's RequestParams skips a null value, so the no-argument constructor sends no
        // KeyWord parameter.
        params.put("KeyWord", KeyWord);
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.GETSETMEAL;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
