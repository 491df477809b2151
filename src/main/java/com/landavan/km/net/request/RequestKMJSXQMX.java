/*
 * Builds a paged request that carries date, id, page, pagesize and type, and declares its result
 * as a list of KMJSXQInfo. The response filter lists "data" then "rows", numbered 0 and 1. The
 * result type is a Gson TypeToken because a plain class literal cannot name the list's element
 * type after erasure.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.KMJSXQInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 详情-明细
 */
public class RequestKMJSXQMX extends RequestBaseJson {
    /**
     * The constructor only passes the URL to the superclass, so all five fields read null or 0
     * until their setters run.
     */
    private String date;
    private int id;
    private int page;
    private int pagesize;
    private int type;

    public RequestKMJSXQMX(String url) {
        super(url);
    }


    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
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
        return new TypeToken<ArrayList<KMJSXQInfo>>() {
        }.getType();
    }

    public int getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setType(int type) {
        this.type = type;
    }
}
