/*
 * Asks for one OrderDetail by order_id, which reads 0 until setOrder_id runs. The result is
 * declared under the "data" key at position 0 as a single object rather than a list.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.OrderDetail;

import java.lang.reflect.Type;

/**
 * 订单详情
 */
public class RequestOrderDetail extends RequestBaseJson {

    private int order_id;

    public RequestOrderDetail(String url) {
        super(url);
    }


    public int getOrder_id() {
        return order_id;
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data", 0)};
    }

    @Override
    public Type getResultType() {
        return OrderDetail.class;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }
}
