/*
 * Builds a paged history-order request on RequestBaseYY and declares its result as an ArrayList of
 * SHSCOrderInfo, read through "data" at 0 and then "rows" at 1. page and pagesize read 0 until
 * set, and the TypeToken keeps the list's element type for Gson.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.SHSCOrderInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 历史订单
 */
public class RequestSHSCHistoryOrders extends RequestBaseYY {
    private int page;
    private int pagesize;

    public RequestSHSCHistoryOrders(String url) {
        super(url);
    }


    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data", 0), new RF("rows", 1)};
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ArrayList<SHSCOrderInfo>>() {
        }.getType();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

}
