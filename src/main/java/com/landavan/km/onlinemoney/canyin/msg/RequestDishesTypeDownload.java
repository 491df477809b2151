/*
 * GET request for the dish categories, decoded into ResponseData<DishesTypeData>. Besides the
 * token it asks for page 1 with a page size of 100.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.bean.DishesTypeData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * Description: 下载菜品类别msg
 */
public class RequestDishesTypeDownload extends CommonMsg<ResponseData<DishesTypeData>> {
    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWN_FOOD_TYPE;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // Only the first page is requested; nothing here advances PageIndex.
        params.put("PageIndex", "1");
        params.put("PageSize", "100");
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
