/*
 * Combines a start_date string with int settle_id, page, pagesize and pay_type, each set and read
 * back unchanged. The hooks give RF entries data with 0 and rows with 1, and an
 * ArrayList<KMJSXQInfo> type, the same list type RequestKMJSXQ and RequestInvalid use.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.KMJSXQInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestKMJSJLJXQ extends RequestBaseJson {

    public RequestKMJSJLJXQ(String act) {
        super(act);
    }

    private String start_date;
    private int settle_id;
    private int page;
    private int pagesize;
    /**
     * Like the other ints, pay_type reads 0 until set, so an unset value cannot be told apart from
     * an explicit 0.
     */
    private int pay_type;

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getSettle_id() {
        return settle_id;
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

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setSettle_id(int settle_id) {
        this.settle_id = settle_id;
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

        // A generic list type must come from TypeToken, since a class literal cannot name
        // ArrayList<KMJSXQInfo>.
        return new TypeToken<ArrayList<KMJSXQInfo>>(){}.getType();
    }
}
