/*
 * Filters a paged list by account, a start_date to end_date range and a deal_type, with page and
 * pagesize choosing which slice is asked for. Setters store values unchanged, and the hooks give
 * RF entries data with 0 and rows with 1 plus an ArrayList<JYMXList> type.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.JYMXList;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestJYMX extends RequestBaseJson{

    public RequestJYMX(String act) {
        super(act);
    }

    private String account;
    private String start_date;
    private String end_date;
    /**
     * deal_type is a String here but an int in RequestJYMXDetail, so moving a value from one to
     * the other needs a conversion.
     */
    private String deal_type;
    /**
     * page and pagesize read 0 until set, like every int field in these requests.
     */
    private int page;
    private int pagesize;

    public String getAccount() {
        return account;
    }

    public String getDeal_type() {
        return deal_type;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDeal_type(String deal_type) {
        this.deal_type = deal_type;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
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

        // The result is a list whose elements are JYMXList objects; TypeToken keeps that generic
        // element type at runtime.
        return  new TypeToken<ArrayList<JYMXList>>(){}.getType();
    }
}
