/*
 * Builds a paged request with cmd, page, pagesize and type, and declares its result as an
 * ArrayList of CardInfo. The filter names "data" at 0 and "rows" at 1. getResultType builds a Gson
 * TypeToken so the element type survives erasure.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.CardInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 泥菜卡
 *
 */
public class RequestNCKList extends RequestBaseJson {

    /**
     * cmd has no initializer here, so it reads 0 until setCmd runs; the constructor only passes
     * the URL upward.
     */
    private int cmd;
    private int page;
    private int pagesize;
    private int type;

    public RequestNCKList(String url) {
        super(url);
    }


    public int getCmd() {
        return cmd;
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
        return new TypeToken<ArrayList<CardInfo>>() {
        }.getType();
    }

    public int getType() {
        return type;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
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
