/*
 * Request whose result is one ConsigneeInfo. It has a one-entry filter that pairs "data" with 0
 * and no request fields of its own.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.ConsigneeInfo;

import java.lang.reflect.Type;

public class RequestConsigneeDefult extends RequestBaseJson {
    public RequestConsigneeDefult(String actionURL) {
        super(actionURL);
    }

    public Type getResultType() {
        return ConsigneeInfo.class;
    }

    public RF[] getResponseFilter() {
        return new RF[]{new RF("data", 0)};
    }


}
