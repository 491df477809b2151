/*
 * Builds a paged request that carries a date, and declares its result as an ArrayList of
 * RoutingInfo under "data" at 0 and "rows" at 1, typed through a Gson TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.RoutingInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestRouting extends RequestBaseJson {
    private String date;
    private int page;
    private int pagesize;

    public RequestRouting(String url) {
        super(url);
    }


    public String getDate() {
        return date;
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
        return new TypeToken<ArrayList<RoutingInfo>>() {
        }.getType();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * The date is set through setStart_date, which writes the date field that getDate returns;
     * there is no setDate.
     */
    public void setStart_date(String date) {
        this.date = date;
    }
}
