/*
 * Holds one id string, null until set, alongside the act passed to RequestBaseJson;
 * getResponseFilter and getResultType both return null.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestID extends RequestBaseJson {
    public RequestID(String act) {
        super(act);
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
