/*
 * Carries a user_id and a remark, both null until set, next to the act string handed to
 * RequestBaseJson; both response hooks return null, naming no filter or result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestHYBZ extends  RequestBaseJson{

    public RequestHYBZ(String act) {
        super(act);
    }

    private String user_id;
    private String remark;
    public String getRemark() {
        return remark;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
