/*
 * Has no fields of its own, only the URL passed to the superclass. It declares its result as an
 * ArrayList of OrderInfo under "data" at 0 and "rows" at 1, typed through a Gson TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.OrderInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 订单列表
 */
public class RequestOrderList extends RequestBaseJson {

    public RequestOrderList(String url) {
        super(url);
    }


    @Override
    public RF[] getResponseFilter() {
        return new RF[]
                {new RF("data", 0), new RF("rows", 1)};
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ArrayList<OrderInfo>>() {
        }.getType();
    }

}
