/*
 * Holds order_id, details_id, refund_money and refund_reason for a refund application, each set
 * through its own setter. getResponseFilter and getResultType return null, so the request declares
 * no filter keys and no result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

/**
 * 申请退款
 */
public class RequestRefund extends RequestBaseJson {
    private int details_id;
    private int order_id;
    /**
     * refund_money is a double, so a value such as 0.1 is stored as the nearest binary fraction
     * rather than an exact decimal amount. Nothing here rounds or validates it.
     */
    private double refund_money;
    private String refund_reason;

    public RequestRefund(String url) {
        super(url);
    }

    public int getDetails_id() {
        return details_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public double getRefund_money() {
        return refund_money;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }

    public void setDetails_id(int details_id) {
        this.details_id = details_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setRefund_money(double refund_money) {
        this.refund_money = refund_money;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }
}
