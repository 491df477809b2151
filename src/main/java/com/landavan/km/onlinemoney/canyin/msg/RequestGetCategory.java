/*
 * Lists dish categories with a GET. It takes no arguments and always sends the same three
 * parameters: category id 0, page 1 and a page size of Integer.MAX_VALUE, so the whole list can
 * come back in a single page.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.DishesTypeData;
import com.landavan.km.onlinemoney.canyin.bean.PagingBaseData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 查询菜品种类
 */
public class RequestGetCategory extends CommonMsg<ResponseData<PagingBaseData<DishesTypeData>>> {


    /**
     * These values are set here rather than in the constructor, and nothing in the class changes
     * them, so every instance sends identical parameters.
     */
    private int CategoryId = 0;
    private int PageIndex = 1;
    private int PageSize = Integer.MAX_VALUE;


    public RequestGetCategory() {
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        params.put("CategoryId", "" + CategoryId);
        params.put("PageSize", "" + PageSize);
        params.put("PageIndex", "" + PageIndex);
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.GETCATEGORY;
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
