/*
 * Plain holder for a request carrying money, count, date range, minimum-consume, product and
 * coupon-type values, plus a description. It expects no parsed result, because both overrides
 * return null.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestCZHB extends RequestBaseJson {

    /**
     * Money, counts, dates and min_consume are all Strings and pass through unchanged, so their
     * format is whatever the caller sets.
     */
    private String red_pack_money;
    private String red_pack_num;
    private String start_date;
    private String end_date;
    private String total_num;
    private String min_consume;
    /**
     * product_id and coupon_type are ints and default to 0 when not set.
     */
    private int product_id;
    private int coupon_type;
    /**
     * Stays null unless setPack_desc is called.
     */
    private String pack_desc;
    public RequestCZHB(String actionURL) {
        super(actionURL);
    }

    public String getRed_pack_money() {
        return red_pack_money;
    }

    public void setRed_pack_money(String red_pack_money) {
        this.red_pack_money = red_pack_money;
    }

    public String getRed_pack_num() {
        return red_pack_num;
    }

    public void setRed_pack_num(String red_pack_num) {
        this.red_pack_num = red_pack_num;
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

    public String getMin_consume() {
        return min_consume;
    }

    public void setMin_consume(String min_consume) {
        this.min_consume = min_consume;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getPack_desc() {
        return pack_desc;
    }

    public void setPack_desc(String pack_desc) {
        this.pack_desc = pack_desc;
    }

    /**
     * Returning null here and from getResultType means no filter or result type is offered to
     * callers.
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
