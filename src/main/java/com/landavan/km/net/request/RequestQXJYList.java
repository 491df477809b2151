/*
 * Builds a paged, date-ranged employee-record request and declares its result as an ArrayList of
 * EmpRecordInfo under "data" at 0, then "rows" at 1. The TypeToken in getResultType keeps the
 * element type that a class literal would lose to erasure. Fields are filled only through setters;
 * the constructor just passes the URL upward.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.EmpRecordInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 员工记录列表
 */
public class RequestQXJYList extends RequestBaseJson {


    /**
     * page: 第几页
     * pagesize: 分页条数
     * start_date:开始日期
     * end_date:结束日期
     * emp_id: 员工id
     */
    private String emp_id;
    private String end_date;
    /**
     * page and pagesize are ints that read 0 until set, while the string fields read null. No
     * range is checked here, so a zero or negative page is kept as given.
     */
    private int page;
    private int pagesize;
    private String start_date;

    public RequestQXJYList(String url) {
        super(url);
    }

    public String getEmp_id() {
        return emp_id;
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

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data", 0), new RF("rows", 1)};
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ArrayList<EmpRecordInfo>>() {
        }.getType();
    }

    public String getStart_date() {
        return start_date;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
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
}
