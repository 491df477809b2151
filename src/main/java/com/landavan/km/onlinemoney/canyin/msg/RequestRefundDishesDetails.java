/*
 * Asks for the refund details of chosen dishes with a GET request, using the same parameter layout
 * as RequestRefundDishes: OrderId plus OrderDetailId[i] for each id. It calls the
 * return-food-details URL instead, and the answer is parsed as RefundDishes.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.RefundDishes;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

import java.util.ArrayList;

/**
 * 退菜服务
 */
public class RequestRefundDishesDetails extends CommonMsg<ResponseData<RefundDishes>> {

    /**
     * 订单Id
     */
    private int orderId;
    /**
     * 已点菜单id集合
     */
    private ArrayList<Long> orderDetailId;

    public RequestRefundDishesDetails(int orderId, ArrayList<Long> orderDetailId) {
        this.orderId = orderId;
        // Held by reference, so the ids present when buildParams runs are the ones sent, and a
        // null list throws NullPointerException there.
        this.orderDetailId=orderDetailId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        params.put("OrderId", orderId + "");

        // Indexed keys keep the list order, for example [12, 30] gives OrderDetailId[0]=12 and
        // OrderDetailId[1]=30. Duplicate ids are sent once for each occurrence, under different
        // indexes.
        for (int i=0;i<orderDetailId.size();i++)
        {
            params.put("OrderDetailId["+i+"]", ""+String.valueOf(orderDetailId.get(i)));

        }

        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.RETURN_FOOD_DETAILS;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
