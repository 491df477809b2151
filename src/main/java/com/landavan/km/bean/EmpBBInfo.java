/*
 * Holds a set of summary values in public fields, with most totals kept as strings and
 * activate_card, consume_number and recharge_number as ints; nothing here parses or checks them.
 */
package com.landavan.km.bean;

public class EmpBBInfo {

    public String sign_in_time;
    public String cash_recharge;
    public String online_recharge;
    public String refund;
    public String bank_pay;
    public String cash_pay;
    public String voucher;
    public String voucher_present;
    public String card_consume;
    public String point;
    public int activate_card;
    public String online_consume;
    public int consume_number;
    public int recharge_number;
    public String cancel_deal;
    public String mobile;
    public String xf_vip_card;
    public String salve_vip_card_offline;
    public String emp_no;



}
