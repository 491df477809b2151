/*
 * Holds a date string that has a setter but no getter, beside the act string; the hooks name RF
 * data with 0 and KMJSXQInfo as a single result class.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.KMJSXQInfo;

import java.lang.reflect.Type;

public class RequestKMJSJLJMX extends RequestBaseJson{

    public RequestKMJSJLJMX(String act) {
        super(act);
    }
    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data",0)};
    }

    @Override
    public Type getResultType() {
        return KMJSXQInfo.class;
    }
}
