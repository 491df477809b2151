/*
 * Holds the figures returned after an order is submitted: a card-ownership flag with the list of
 * owned cards, and a set of amounts and counts for red packets, discounts, top-ups, spending,
 * refunds and card exchanges. It has no behaviour of its own. Each private field is reached only
 * through a plain getter and setter pair, so whatever fills it does so through the setters and
 * readers use the getters. Money values are kept as Strings exactly as given, while the flag and
 * the head counts are ints.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

/**
 * 兑吧订单实体类
 */
public class BBInfo {

    /**
     * 提交订单成功返回数据
     */
    private int has_vip_card;//		是否拥有会员卡 0无1有
    /**
     * The list is held by reference: the setter stores the caller's list and the getter hands back
     * that same object, so a change made through either side is seen by the other; it stays null
     * until set.
     */
    private ArrayList<CardInfo> vip_card_list;//拥有的卡列表
    /**
     * Amount fields are Strings, so nothing here parses, rounds or checks a format; callers must
     * convert them themselves and cope with null when a value was never set.
     */
    private String red_pack;//消费后现金红包总额
    private String coupon_discount;//消费后折扣红包总额
    private String cz_cash;//充值折扣金额
    private String cz_online;//线上充值折扣
    /**
     * Unlike the amounts, these counts are ints that default to 0 rather than null, so an unset
     * count cannot be told apart from a real zero.
     */
    private int discount_num;//可享受折扣人数
    private int invalid_discount_num;//无折扣人数
    private String invalid_red_pack;//本店不享受红包

    /**
     * Also an int, so it reads 0 when absent.
     */
    private int xf_vip_card;//消费后会员卡总数
    private String xf_red_pack;//本店消费现金红包
    private String xf;//本店消费成功
    private String xf_online;//线上消费成功(线上不显示)
    private String xf_cash;//现金消费成功(线下不显示)
    private String xf_reward;//线下消费红包

    private String reward;//	预计获得红包
    private String tk;//	退款成功
    private String cancel_reward;//	撤销消费退款未注销金额
    private String sales_vip_card_offline;//	活动兑换线上折扣会员卡数/e名片消费计次卡
    private String sales_vip_card_online;//	活动兑换线下折扣会员卡数/e名片消费计次卡
    private String member_discount;//	折扣会员折扣金额

    public String getCancel_reward() {
        return cancel_reward;
    }

    public String getCoupon_discount() {
        return coupon_discount;
    }

    public String getCz_cash() {
        return cz_cash;
    }

    public String getCz_online() {
        return cz_online;
    }

    public int getDiscount_num() {
        return discount_num;
    }

    public int getHas_vip_card() {
        return has_vip_card;
    }

    public int getInvalid_discount_num() {
        return invalid_discount_num;
    }

    public String getInvalid_red_pack() {
        return invalid_red_pack;
    }

    public String getMember_discount() {
        return member_discount;
    }

    public String getRed_pack() {
        return red_pack;
    }

    public String getReward() {
        return reward;
    }

    public String getSales_vip_card_offline() {
        return sales_vip_card_offline;
    }

    public String getSales_vip_card_online() {
        return sales_vip_card_online;
    }

    public String getTk() {
        return tk;
    }

    public ArrayList<CardInfo> getVip_card_list() {
        return vip_card_list;
    }

    public String getXf() {
        return xf;
    }

    public String getXf_cash() {
        return xf_cash;
    }

    public String getXf_online() {
        return xf_online;
    }

    public String getXf_red_pack() {
        return xf_red_pack;
    }

    public String getXf_reward() {
        return xf_reward;
    }

    public int getXf_vip_card() {
        return xf_vip_card;
    }

    public void setCancel_reward(String cancel_reward) {
        this.cancel_reward = cancel_reward;
    }

    public void setCoupon_discount(String coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public void setCz_cash(String cz_cash) {
        this.cz_cash = cz_cash;
    }

    public void setCz_online(String cz_online) {
        this.cz_online = cz_online;
    }

    public void setDiscount_num(int discount_num) {
        this.discount_num = discount_num;
    }

    /**
     * No range check: any int is stored, even though the field comment names only 0 and 1.
     */
    public void setHas_vip_card(int has_vip_card) {
        this.has_vip_card = has_vip_card;
    }

    public void setInvalid_discount_num(int invalid_discount_num) {
        this.invalid_discount_num = invalid_discount_num;
    }

    public void setInvalid_red_pack(String invalid_red_pack) {
        this.invalid_red_pack = invalid_red_pack;
    }

    public void setMember_discount(String member_discount) {
        this.member_discount = member_discount;
    }

    public void setRed_pack(String red_pack) {
        this.red_pack = red_pack;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setSales_vip_card_offline(String sales_vip_card_offline) {
        this.sales_vip_card_offline = sales_vip_card_offline;
    }

    public void setSales_vip_card_online(String sales_vip_card_online) {
        this.sales_vip_card_online = sales_vip_card_online;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    /**
     * Passing null clears the list; the elements are neither copied nor validated.
     */
    public void setVip_card_list(ArrayList<CardInfo> vip_card_list) {
        this.vip_card_list = vip_card_list;
    }

    public void setXf(String xf) {
        this.xf = xf;
    }

    public void setXf_cash(String xf_cash) {
        this.xf_cash = xf_cash;
    }

    public void setXf_online(String xf_online) {
        this.xf_online = xf_online;
    }

    public void setXf_red_pack(String xf_red_pack) {
        this.xf_red_pack = xf_red_pack;
    }

    public void setXf_reward(String xf_reward) {
        this.xf_reward = xf_reward;
    }

    public void setXf_vip_card(int xf_vip_card) {
        this.xf_vip_card = xf_vip_card;
    }
}
