/*
 * Gathers a date range as start_date and end_date strings, plus emp_no and mobile text filters and
 * page and pagesize ints, each exposed through a plain getter and setter. Its hooks return RF
 * entries data with 0 and rows with 1, and an ArrayList<JFDHInfo> type built with TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.JFDHInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestJFDHJL extends RequestBaseJson{

    public RequestJFDHJL(String act) {
        super(act);
    }

    /**
     * Dates are plain Strings, so their format is whatever the caller passes; nothing here parses
     * them or checks start_date against end_date.
     */
    private String start_date;
    private String end_date;
    private String emp_no;
    private String mobile;
    /**
     * Both ints default to 0 if their setters are never called.
     */
    private int page;
    private int pagesize;

    public String getEmp_no() {
        return emp_no;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getMobile() {
        return mobile;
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

    public void setEmp_no(String emp_no) {
        this.emp_no = emp_no;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

        return new TypeToken<ArrayList<JFDHInfo>>(){}.getType();
    }
}
