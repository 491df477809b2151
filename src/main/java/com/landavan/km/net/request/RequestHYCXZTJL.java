/*
 * Builds a paged request keyed by user_id, with page and pagesize reading 0 until set; its hooks
 * pair two RF entries, data with 0 and rows with 1, with a list type of HYJYInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.HYJYInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestHYCXZTJL extends RequestBaseJson{

    public RequestHYCXZTJL(String act) {
        super(act);
    }

    private String user_id;

    private int page;
    private int pagesize;
    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public RF[] getResponseFilter() {

        return new RF[]{new RF("data",0),new RF("rows",1)};
    }

    @Override
    public Type getResultType() {

        // TypeToken keeps the generic ArrayList<HYJYInfo> type at runtime, which a plain class
        // literal cannot express because of type erasure.
        return new TypeToken<ArrayList<HYJYInfo>>(){}.getType();
    }
}
