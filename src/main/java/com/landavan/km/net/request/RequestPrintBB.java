/*
 * Holds a start_date, end_date and print_id for a print request. The dates are strings kept as
 * given, with no parsing or checking here, and print_id reads 0 until set. Both getResponseFilter
 * and getResultType return null.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestPrintBB extends RequestBaseJson {
    private String end_date;
    private int print_id;
    private String start_date;

    public RequestPrintBB(String url) {
        super(url);
    }


    public String getEnd_date() {
        return end_date;
    }

    public int getPrint_id() {
        return print_id;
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

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setPrint_id(int print_id) {
        this.print_id = print_id;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
}
