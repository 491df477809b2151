/*
 * Holds one deal record in public fields, with amounts and times kept as strings and a
 * product_list of nested Product entries.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class DealInfo {

    public String sn;
    public String content;
    public int deal_type;
    public int pay_type;
    public String deal_time;
    public int is_present;
    public String amount;
    public String online_pay_amount;
    public String offline_pay_amount;

    public String point;
    public String reward;
    public String cancel_red_pack;
    public String cancel_voucher;
    public String cancel_coupon_discount;
    public String cancel_zz;
    public String card_no;

    public String account;

    public String emp;

    public ArrayList<Product> product_list;

    public DealInfo() {
    }
    /**
     * Returns a new Product on each call; Product is a non-static inner class, so it can only be
     * created through a DealInfo instance like this one.
     */
    public Product getProduct() {
        return  new Product();
    }
    public class Product {
        public String product_name;
        public String price;
        public int number;
        public int is_deliver;
    }
}
