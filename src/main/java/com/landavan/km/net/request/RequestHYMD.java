/*
 * Collects query criteria as text fields (mobile, member_type, level_ids, create_time, deal_time,
 * balance, consume, sortfield) and int codes (sorttype, deal_time_type, page, pagesize). Each
 * field is written by its own setter and read back by a matching getter, with no checks or
 * conversions. The response hooks name a single RF entry, data with 0, and the HYMDInfo class as
 * result type.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.HYMDInfo;

import java.lang.reflect.Type;

public class RequestHYMD extends RequestBaseJson{

    public RequestHYMD(String act) {
        super(act);
    }

    /**
     * String fields stay null until their setter is called, and no setter trims, validates or
     * converts its argument.
     */
    private String mobile;
    private String member_type;
    private String level_ids;
    private String create_time;
    private String deal_time;
    private String balance;
    private String consume;
    private String sortfield;
    /**
     * Ints default to 0 when no setter runs, so an unset sorttype, deal_time_type, page or
     * pagesize still holds 0 rather than being absent.
     */
    private int sorttype;
    private int deal_time_type;
    private int page;
    private int pagesize;

    public String getBalance() {
        return balance;
    }

    public String getConsume() {
        return consume;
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

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public String getLevel_ids() {
        return level_ids;
    }

    public String getMember_type() {
        return member_type;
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

    public void setMember_type(String member_type) {
        this.member_type = member_type;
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

    @Override
    public RF[] getResponseFilter() {
        // Each call builds a fresh one-entry array: RF with data and 0.
        return new RF[]{new RF("data",0)};
    }

    @Override
    public Type getResultType() {
        // A plain Class is enough here because HYMDInfo is not generic, unlike the list results
        // built with TypeToken in the paged requests.
        return  HYMDInfo.class;
    }
}
