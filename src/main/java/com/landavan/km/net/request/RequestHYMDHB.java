/*
 * Holds query criteria as text (mobile, level_ids, create_time, deal_time, balance, consume,
 * coupon_list, sortfield) and int codes (type, sorttype, deal_time_type), each with a plain getter
 * and setter. It has no page or pagesize fields. Both response hooks return null, so no filter
 * entries or result type are declared.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestHYMDHB extends RequestBaseJson{

    public RequestHYMDHB(String act) {
        super(act);
    }

    private String mobile;
    private String level_ids;
    private String create_time;
    private String deal_time;
    private String balance;
    private String consume;
    /**
     * Held as a single String rather than a collection; the setter stores whatever text it is
     * given unchanged.
     */
    private  String coupon_list;//优惠券
    private String sortfield;
    /**
     * type, sorttype and deal_time_type are primitives that read 0 until set, so an explicit 0
     * cannot be told apart from a value never set.
     */
    private int type;
    private int sorttype;
    private int deal_time_type;


    public String getBalance() {
        return balance;
    }

    public String getConsume() {
        return consume;
    }

    public String getCoupon_list() {
        return coupon_list;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDeal_time_type() {
        return deal_time_type;
    }

    public String getDeal_time() {
        return deal_time;
    }

    public String getLevel_ids() {
        return level_ids;
    }

    public String getMobile() {
        return mobile;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public void setCoupon_list(String coupon_list) {
        this.coupon_list = coupon_list;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDeal_time_type(int deal_time_type) {
        this.deal_time_type = deal_time_type;
    }

    public void setDeal_time(String deal_time) {
        this.deal_time = deal_time;
    }

    public void setLevel_ids(String level_ids) {
        this.level_ids = level_ids;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSortfield() {
        return sortfield;
    }

    public int getSorttype() {
        return sorttype;
    }

    public void setSortfield(String sortfield) {
        this.sortfield = sortfield;
    }

    public void setSorttype(int sorttype) {
        this.sorttype = sorttype;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }
}
