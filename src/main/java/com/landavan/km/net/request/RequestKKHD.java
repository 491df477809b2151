/*
 * Assembles ten text fields for one record, from title and description through money amounts,
 * total_num and a start_date to end_date range to coupon_list, each set and read back unchanged.
 * Numbers and dates are all held as Strings, so no parsing, range check or date ordering happens
 * here. Both response hooks return null, declaring no filter or result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestKKHD extends RequestBaseJson{

    public RequestKKHD(String act) {
        super(act);
    }
    private String title;//标题
    private String description;//描述
    /**
     * Amount fields stay Strings, so a value such as 10.50 passes through exactly as typed, with
     * no rounding or numeric validation.
     */
    private String money;//赠送现金
    private String min_consume;//最低消费
    /**
     * total_num is text too; a non-numeric value is stored as is.
     */
    private String total_num;//总数
    private String new_user_give_money;//新用户赠送
    private String referrer_give_money;//推荐人赠送
    private String start_date;//开始时间
    private String end_date;//结束时间
    /**
     * Every field, coupon_list included, is null until its setter is called.
     */
    private String coupon_list;//优惠券

    public String getCoupon_list() {
        return coupon_list;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getMin_consume() {
        return min_consume;
    }

    public String getMoney() {
        return money;
    }

    public String getNew_user_give_money() {
        return new_user_give_money;
    }

    public String getReferrer_give_money() {
        return referrer_give_money;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setCoupon_list(String coupon_list) {
        this.coupon_list = coupon_list;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setMin_consume(String min_consume) {
        this.min_consume = min_consume;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNew_user_give_money(String new_user_give_money) {
        this.new_user_give_money = new_user_give_money;
    }

    public void setReferrer_give_money(String referrer_give_money) {
        this.referrer_give_money = referrer_give_money;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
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
