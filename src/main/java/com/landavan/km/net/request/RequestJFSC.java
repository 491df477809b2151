/*
 * Asks for one page of results using only page and pagesize, both 0 until set; the hooks pair RF
 * entries data with 0 and rows with 1 with a list of GoodsInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.GoodsInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestJFSC extends RequestBaseJson{

    public RequestJFSC(String act) {
        super(act);
    }
    private int page;
    private int pagesize;

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data",0),new RF("rows",1)};
    }

    @Override
    public Type getResultType() {

        // TypeToken is needed because ArrayList<GoodsInfo>.class is not legal Java.
        return new TypeToken<ArrayList<GoodsInfo>>(){}.getType();
    }
}
