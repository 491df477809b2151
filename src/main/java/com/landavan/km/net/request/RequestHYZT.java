/*
 * Carries a user_id and an int status on top of the act string; status reads 0 until setStatus
 * runs, and both response hooks return null, declaring no filter or result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestHYZT extends RequestBaseJson{

    public RequestHYZT(String act) {
        super(act);
    }
    private String user_id;
    private int status;

    public int getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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
