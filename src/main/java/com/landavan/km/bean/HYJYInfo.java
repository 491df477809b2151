/*
 * A plain mutable record of twenty-six private fields, each with a matching getter and setter and
 * no other logic. There is no explicit constructor, so a new instance starts with every String
 * null and every int 0. Most amounts, points and descriptions are Strings, kept as given and
 * parsed by the caller when numbers are needed. Type codes and counts are ints. The class is not
 * Parcelable, so it cannot be placed in a Bundle as a Parcelable.
 */
package com.landavan.km.bean;

public class HYJYInfo {

    /**
     * deal_type is an int code whose values are set by callers. Nothing here restricts its range.
     */
    private int deal_type;
    private String deal_time;
    private String product_name;
    /**
     * price and amount are Strings, so a value like "12.50" keeps its text form. Comparing two of
     * them as Strings orders them by text rather than by number.
     */
    private String price;
    private String amount;
    private String point;
    private String balance;
    private String remain_point;
    private String mobile;
    private String emp;
    private String sn;
    /**
     * receiver_num, total_num and pay_type are ints and read as 0 when the source never set them.
     */
    private int receiver_num;
    private int total_num;
    private int pay_type;
    private String offline_pay_amount;
    private String online_pay_amount;
    private String coupon_discount_desc;
    /**
     * invalid_coupon_discount and invalid_voucher are ints, while invalid_red_pack below is a
     * String, so these related values need different handling.
     */
    private int invalid_coupon_discount;
    private int invalid_voucher;
    private String member_discount_desc;
    private String reward;
    private String invalid_red_pack;
    /**
     * cancel_reward, cancel_point and cancel_zz are Strings and stay null unless set.
     */
    private String cancel_reward;
    private String cancel_point;
    private String cancel_zz;
    /**
     * ref_sn is a String kept alongside sn, with no link between the two enforced here.
     */
    private String ref_sn;


    /**
     * The getter returns the stored reference with no formatting or default, so callers must
     * handle null.
     */
    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getCancel_point() {
        return cancel_point;
    }

    public String getCancel_reward() {
        return cancel_reward;
    }

    public String getCancel_zz() {
        return cancel_zz;
    }

    public String getCoupon_discount_desc() {
        return coupon_discount_desc;
    }

    public String getDeal_time() {
        return deal_time;
    }

    /**
     * Returns 0 on an instance whose deal_type was never set, which callers cannot tell apart from
     * an explicit 0.
     */
    public int getDeal_type() {
        return deal_type;
    }

    public String getEmp() {
        return emp;
    }

    /**
     * An int getter, so an unset value reads as 0 rather than null.
     */
    public int getInvalid_coupon_discount() {
        return invalid_coupon_discount;
    }

    /**
     * A String getter, returning null rather than "0" when nothing was set.
     */
    public String getInvalid_red_pack() {
        return invalid_red_pack;
    }

    public int getInvalid_voucher() {
        return invalid_voucher;
    }

    public String getMember_discount_desc() {
        return member_discount_desc;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOffline_pay_amount() {
        return offline_pay_amount;
    }

    public String getOnline_pay_amount() {
        return online_pay_amount;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getPoint() {
        return point;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_name() {
        return product_name;
    }

    /**
     * Defaults to 0, the same as a real count of zero.
     */
    public int getReceiver_num() {
        return receiver_num;
    }

    public String getRef_sn() {
        return ref_sn;
    }

    public String getRemain_point() {
        return remain_point;
    }

    public String getReward() {
        return reward;
    }

    public String getSn() {
        return sn;
    }

    public int getTotal_num() {
        return total_num;
    }

    /**
     * Stores the text as given. No check is made that it parses as a number.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCancel_point(String cancel_point) {
        this.cancel_point = cancel_point;
    }

    public void setCancel_reward(String cancel_reward) {
        this.cancel_reward = cancel_reward;
    }

    public void setCancel_zz(String cancel_zz) {
        this.cancel_zz = cancel_zz;
    }

    public void setCoupon_discount_desc(String coupon_discount_desc) {
        this.coupon_discount_desc = coupon_discount_desc;
    }

    public void setDeal_time(String deal_time) {
        this.deal_time = deal_time;
    }

    public void setDeal_type(int deal_type) {
        this.deal_type = deal_type;
    }

    public void setEmp(String emp) {
        this.emp = emp;
    }

    public void setInvalid_coupon_discount(int invalid_coupon_discount) {
        this.invalid_coupon_discount = invalid_coupon_discount;
    }

    public void setInvalid_red_pack(String invalid_red_pack) {
        this.invalid_red_pack = invalid_red_pack;
    }

    public void setInvalid_voucher(int invalid_voucher) {
        this.invalid_voucher = invalid_voucher;
    }

    public void setMember_discount_desc(String member_discount_desc) {
        this.member_discount_desc = member_discount_desc;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOffline_pay_amount(String offline_pay_amount) {
        this.offline_pay_amount = offline_pay_amount;
    }

    public void setOnline_pay_amount(String online_pay_amount) {
        this.online_pay_amount = online_pay_amount;
    }

    /**
     * Accepts any int, with no check against known codes.
     */
    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setReceiver_num(int receiver_num) {
        this.receiver_num = receiver_num;
    }

    /**
     * Any String, including null, is accepted.
     */
    public void setRef_sn(String ref_sn) {
        this.ref_sn = ref_sn;
    }

    public void setRemain_point(String remain_point) {
        this.remain_point = remain_point;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * The last setter. Like the others, it assigns directly and has no side effects.
     */
    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}
