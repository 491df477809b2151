/*
 * Carries user_type and type for a request whose single result is an HYMDInfo, with a filter that
 * pairs "data" with 0.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.HYMDInfo;

import java.lang.reflect.Type;

public class RequestCountSms extends RequestBaseJson {
    /**
     * user_type is a String and type is an int, so when not set they are null and 0.
     */
    private String user_type;
    private int type;

    public RequestCountSms(String actionURL) {
        super(actionURL);
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data", 0)};
    }

    @Override
    public Type getResultType() {
        return HYMDInfo.class;
    }
}
