/*
 * Sends an order_id and a cancel_reason, and returns null for both the response filter and the
 * result type. The fields are declared after their accessors.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestCloseOrder extends RequestBaseJson {
    public RequestCloseOrder(String actionURL) {
        super(actionURL);
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    /**
     * Defaults to 0, while cancel_reason defaults to null.
     */
    private int order_id;
    private String cancel_reason;
    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }
}
