/*
 * Sends only the act string, with no extra fields, and declares RF data with 0 and JYZEInfo as its
 * result class.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.JYZEInfo;

import java.lang.reflect.Type;

public class RequestJYZE extends  RequestBaseJson {

    public RequestJYZE(String act) {
        super(act);
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data",0)};
    }

    @Override
    public Type getResultType() {
        return JYZEInfo.class;
    }
}
