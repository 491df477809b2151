/*
 * Pages through entries tied to an int settle_id, with page, pagesize and settle_id all reading 0
 * until set; the hooks return RF entries data with 0 and rows with 1, and a list type of
 * KMJSXQInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.KMJSXQInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestInvalid extends RequestBaseJson{

    public RequestInvalid(String act) {
        super(act);
    }

    private int page;
    private int pagesize;
    private int settle_id;

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }
    public int getSettle_id() {
        return settle_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setSettle_id(int settle_id) {
        this.settle_id = settle_id;
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data",0),new RF("rows",1)};
    }

    @Override
    public Type getResultType() {

        // An anonymous TypeToken subclass captures ArrayList<KMJSXQInfo>, keeping the element type
        // that erasure would otherwise drop.
        return new TypeToken<ArrayList<KMJSXQInfo>>(){}.getType();
    }
}
