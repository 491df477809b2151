/*
 * Wraps a single user_id around the act string and pairs a one-entry RF array, data with 0, with
 * the HYInfo class as its result type.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.HYInfo;

import java.lang.reflect.Type;

public class RequestHYXQ extends RequestBaseJson {

    public RequestHYXQ(String act) {
        super(act);
    }

    private String user_id;

    public String getUser_id() {
        return user_id;
    }


    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data",0)};
    }

    @Override
    public Type getResultType() {
        return HYInfo.class;
    }
}
