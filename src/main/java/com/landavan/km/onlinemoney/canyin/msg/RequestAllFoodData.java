/*
 * GET request for all dishes, decoded into ResponseData<AllFoodData>; it sends only the base token
 * parameter.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.landavan.km.onlinemoney.canyin.bean.AllFoodData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * Description: 获取全部菜品信息
 */
public class RequestAllFoodData extends CommonMsg<ResponseData<AllFoodData>> {
    @Override
    public String buildUrl() {
        return Apis.DefaultApis.QUERY_ALL_FOOD;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
