/*
 * Lists the dishes of one category with a GET, optionally narrowed by a keyword. Both constructors
 * ask for page 1 with the largest int page size, so the whole list can arrive in one page.
 * buildParams turns the fields into query parameters for the food endpoint.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.DishesData;
import com.landavan.km.onlinemoney.canyin.bean.PagingBaseData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 查询菜品列表
 */
public class RequestGetFood extends CommonMsg<ResponseData<PagingBaseData<DishesData>>> {

    private String KeyWord;
    private int CategoryId;
    private int PageIndex;
    private int PageSize;

    /**
     * Leaves KeyWord null, so no keyword filter is sent.
     */
    public RequestGetFood(int CategoryId){
        this.CategoryId = CategoryId;
        this.PageIndex = 1;
        this.PageSize = Integer.MAX_VALUE;
    }
    public RequestGetFood(int CategoryId, String KeyWord) {
        this.CategoryId = CategoryId;
        this.PageIndex = 1;
        this.PageSize = Integer.MAX_VALUE;
        this.KeyWord = KeyWord;
    }


    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // CategoryId is always sent, even when it is 0; for example, category 7 becomes
        // CategoryId=7.
        params.put("CategoryId", "" + CategoryId);
        params.put("PageSize", "" + PageSize);
        params.put("PageIndex", "" + PageIndex);
        // RequestParams drops a null value, so with the one-argument constructor the KeyWord
        // parameter is absent.
        params.put("KeyWord", KeyWord);
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.GETFOOD;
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
