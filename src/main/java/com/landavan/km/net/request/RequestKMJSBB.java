/*
 * Requests a paged list from a start_date string, with page and pagesize 0 until set; the hooks
 * return RF entries data with 0 and rows with 1, and an ArrayList<KMJSList> type.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.KMJSList;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestKMJSBB extends RequestBaseJson{

    public RequestKMJSBB(String act) {
        super(act);
    }

    private String start_date;
    private int page;
    private int pagesize;

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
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

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data",0),new RF("rows",1)};
    }

    @Override
    public Type getResultType() {
        // TypeToken's anonymous subclass carries the full generic type, so the list keeps KMJSList
        // as its element type at runtime.
        return new TypeToken<ArrayList<KMJSList>>(){}.getType();
    }
}
