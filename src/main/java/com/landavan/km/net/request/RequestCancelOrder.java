/*
 * Sends one order_id, which is 0 until setOrder_id is called, and offers no response filter or
 * result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestCancelOrder extends RequestBaseJson {
    private int order_id;

    public RequestCancelOrder(String actionURL) {
        super(actionURL);
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }
}
