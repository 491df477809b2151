/*
 * Takes only the act string and has no fields of its own; its hooks give a one-entry RF array,
 * data with 0, and BaseDataInfo as result class.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.BaseDataInfo;

import java.lang.reflect.Type;

public class RequestInitData extends RequestBaseJson{

    public RequestInitData(String act) {
        super(act);
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data",0)};
    }

    @Override
    public Type getResultType() {
        return BaseDataInfo.class;
    }
}
