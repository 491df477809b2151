/*
 * Holds an id and a pay_type for a payment request. Both ints read 0 until set, since the
 * constructor only passes the URL to the superclass. The response filter and result type are both
 * null.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

/**
 * 支付
 */
public class RequestLXHDPay extends RequestBaseJson {
    private int id;
    private int pay_type;

    public RequestLXHDPay(String url) {
        super(url);
    }

    public int getId() {
        return id;
    }

    public int getPay_type() {
        return pay_type;
    }

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }
}
