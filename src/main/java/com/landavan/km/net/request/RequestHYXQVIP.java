/*
 * Sends one user_id and declares a one-entry RF array, data with 0, with HYXQVipList as the result
 * class, used directly since no generic type is involved.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.HYXQVipList;

import java.lang.reflect.Type;

public class RequestHYXQVIP extends RequestBaseJson {

    public RequestHYXQVIP(String act) {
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
        return HYXQVipList.class;
    }
}
