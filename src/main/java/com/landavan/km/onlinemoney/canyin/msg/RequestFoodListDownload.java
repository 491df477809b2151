/*
 * Fetches the dishes of one category with a GET, passing category id, page index and page size as
 * query parameters to the food download endpoint.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.DishesData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

public class RequestFoodListDownload extends CommonMsg<ResponseData<DishesData>> {
    private int CategoryId;
    private int PageIndex;
    private int PageSize;

    public RequestFoodListDownload(int CategoryId ){
        this.CategoryId = CategoryId;
        // Always the first page; nothing in the class changes it.
        this.PageIndex = 1;
        this.PageSize = Integer.MAX_VALUE;
    }
    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

           // Each int is turned into decimal text before being added; for example, category 7
           // becomes CategoryId=7.
           params.put("CategoryId", "" + CategoryId);
            params.put("PageIndex", "" + PageIndex);
            // The page size sent is the literal 100, so one call asks for at most 100 dishes of
            // page 1.
            params.put("PageSize", "" + 100);

        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWN_FOOD;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
