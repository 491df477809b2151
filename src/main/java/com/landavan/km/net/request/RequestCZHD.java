/*
 * Holds the text values for a request with a title, description, date range, totals and a coupon
 * list. All of them are Strings, and the request returns null for both the response filter and the
 * result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestCZHD extends RequestBaseJson {
    /**
     * point, zs and cz are Strings too, and any that is not set stays null.
     */
    private String point;

    private String zs;

    private String cz;

    private String title;

    private String description;

    /**
     * Dates are stored exactly as given, with no parsing or range check here.
     */
    private String start_date;

    private String end_date;

    private String total_num;

    /**
     * The coupon list is a single String, so the caller must encode any list structure in it.
     */
    private String coupon_list;

    public RequestCZHD(String actionURL) {
        super(actionURL);
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getZs() {
        return zs;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }

    public String getCz() {
        return cz;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(String coupon_list) {
        this.coupon_list = coupon_list;
    }

    /**
     * No filter or result type is provided.
     */
    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }
}
