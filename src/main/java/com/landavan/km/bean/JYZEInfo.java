/*
 * A flat public-field record of totals, mostly Strings that callers parse before arithmetic. Only
 * has_vip_card, voucher_num, used_voucher_num and invalid_voucher_num are ints. vip_card_list is
 * null until assigned, so callers must check it before iterating.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class JYZEInfo {
    public int has_vip_card;
    public String balance;
    public String point;
    public String xf;
    public String xf_cash;
    public String xf_wxpay;
    public String xf_alipay;
    public String xf_vip_card;
    public String xf_reward;
    public String reward;
    public String cz_cash;
    public String cz_online;
    public String cash_pay;
    public String bank_pay;
    public String tk;
    public String red_pack;
    public String invalid_red_pack;
    public String xf_red_pack;
    public String balance_red_pack;
    public String mall_sales_amount;
    public int voucher_num;
    public int used_voucher_num;
    /**
     * remain_voucher_num is a String while its neighbours voucher_num and used_voucher_num are
     * ints. Combining them needs a parse, such as Integer.parseInt on this value.
     */
    public String remain_voucher_num;
    public int invalid_voucher_num;
    public String member_discount;
    public String discount_num;
    public String used_discount_num;
    public String remain_discount_num;
    public String invalid_discount_num;
    public String balance_cz;
    public String balance_reward;
    public String cancel_reward;
    public String cancel_zz;
    public ArrayList<CardInfo> vip_card_list;
    public String vip_card_sales_amount;
    public String activate_card;

}
