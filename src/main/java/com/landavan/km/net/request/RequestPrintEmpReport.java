/*
 * Holds emp_id, start_date and end_date for a per-employee print request. All three are strings
 * that stay null until set, since the constructor only passes the URL upward. getResponseFilter
 * and getResultType both return null, so no filter keys or result type are declared.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestPrintEmpReport extends RequestBaseJson {
    private String emp_id;
    private String end_date;
    private String start_date;

    public RequestPrintEmpReport(String url) {
        super(url);
    }


    public String getEmp_id() {
        return emp_id;
    }

    public String getEnd_date() {
        return end_date;
    }

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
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

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
}
