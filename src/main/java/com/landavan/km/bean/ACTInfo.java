/*
 * Holds one activity record as plain fields, with getters returning each field unchanged and
 * setters replacing it. Nothing is parsed or checked, so dates and amounts stay strings exactly as
 * the caller supplied them.
 */
package com.landavan.km.bean;

public class ACTInfo {



    /**
     * The identifier is kept as a string, and nothing in this class compares or validates it.
     */
    private String id;
    private String name;        //活动名称
    private String start_date;  //开始时间
    private String end_date;    //结束时间
    private String cz;          //充值N
    private String zs;          //赠送M%

    /**
     * These primitive ints start at 0 until their setters run, unlike the String fields, which
     * start null.
     */
    private int coupon_type;
    private int red_pack_num;           //红包个数
    private String act_desc;

    /**
     * limit, red_pack_money and consume have no constructor parameter, so they stay null unless
     * their setters are called.
     */
    private String limit;
    private String red_pack_money;
    private String consume;


    /**
     * Fills only these six fields. act_desc, limit, red_pack_money and consume stay null, and
     * coupon_type and red_pack_num stay 0, so a caller that needs them must call the matching
     * setters after construction.
     */
    public ACTInfo(String id, String name, String start_date, String end_date, String cz, String zs) {

        this.id = id;
        this.name = name;
        this.start_date = start_date;
        this.end_date = end_date;
        this.cz = cz;
        this.zs = zs;

    }

    public String getAct_desc() {

        return act_desc;
    }

    public String getConsume() {
        return consume;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public String getCz() {
        return cz;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getId() {
        return id;
    }

    public String getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public String getRed_pack_money() {
        return red_pack_money;
    }

    public int getRed_pack_num() {
        return red_pack_num;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getZs() {
        return zs;
    }

    public void setAct_desc(String act_desc) {
        this.act_desc = act_desc;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRed_pack_money(String red_pack_money) {
        this.red_pack_money = red_pack_money;
    }

    public void setRed_pack_num(int red_pack_num) {
        this.red_pack_num = red_pack_num;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }
}
