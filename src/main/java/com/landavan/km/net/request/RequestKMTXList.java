/*
 * Holds page, pagesize and start_date for a record-list request and declares its result as a
 * single KMJSInfo. The list requests name both "data" and "rows", but this filter names only
 * "data" at position 0, and the result type is the plain class rather than a list TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.KMJSInfo;

import java.lang.reflect.Type;

/**
 * 提现记录
 */
public class RequestKMTXList extends RequestBaseJson {
    private int page;
    private int pagesize;
    private String start_date;

    public RequestKMTXList(String url) {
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
        return new RF[]{new RF("data", 0)};
    }

    @Override
    public Type getResultType() {
        return KMJSInfo.class;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
}
