/*
 * Holds one orderid for a request built on RequestBaseYY rather than RequestBaseJson. Its response
 * filter and result type are both null.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestSHSCApply extends RequestBaseYY {
    private int orderid;

    public RequestSHSCApply(String url) {
        super(url);
    }


    public int getOrderid() {
        return orderid;
    }

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }
}
