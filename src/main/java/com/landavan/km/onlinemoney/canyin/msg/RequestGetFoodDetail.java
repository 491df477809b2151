/*
 * Fetches the details of one food item with a GET, sending its id and food type as query
 * parameters to the single package query endpoint.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.SingleFoodDetail;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 查询菜品详情
 */
public class RequestGetFoodDetail extends CommonMsg<ResponseData<SingleFoodDetail>> {
    /**
     * Both values are set only by the constructor.
     */
    private int id;
    private int FoodType;

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // Sent as decimal text; for example, id 12 with type 1 gives id=12 and FoodType=1.
        params.put("id", "" + id);
        params.put("FoodType", "" + FoodType);
        return params;
    }

    public RequestGetFoodDetail(int id, int FoodType) {
        this.id = id;
        this.FoodType = FoodType;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.QUERY_ONE_PACKAGE;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }


}
