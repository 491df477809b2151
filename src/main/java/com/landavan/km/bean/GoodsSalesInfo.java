/*
 * Describes one sales order as public fields, with nested delivery, invoice and product-line types
 * built from the same source data. product_list holds the lines, deliver and invoice hold single
 * objects, and the money values are doubles. The nested classes are non-static inner classes, so
 * each instance is tied to an enclosing GoodsSalesInfo. Callers read the fields directly, except
 * that getDeliver shields them from a missing deliver.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class GoodsSalesInfo {
    public String code;
    public String message;
    public int query_type;
    public int order_id;
    public String account;
    public String user_name;
    public String user_mobile;
    public int pay_order_num;
    public String sn;
    public double pay_amount;
    public String cancel_reason;
    public int status_code;
    public double coupon_fee;
    public double deliver_fee;
    public double act_coupon_fee;
    public double other_coupon_fee;
    public double order_amount;
    public int product_number;
    public String emp_name;
    public String emp_mobile;
    public int stay_pay_num;
    public int stay_delivery_num;
    public int stay_voucher_num;
    public int type;
    public int is_refund;
    public double max_refund_money;
    public double refund_money;
    public double price;
    public String create_time;
    public int pay_number;
    public int collage_num;
    public String express_name;
    public String express_sn;
    public Deliver deliver;
    public ArrayList<Product> product_list;
    public Invoice invoice;
    public String paid_platform_tran_id;

    /**
     * Being a non-static inner class, a Deliver can only be created from a GoodsSalesInfo
     * instance, as getDeliver does with this.
     */
    public class Deliver{
        public String linkman;
        public String mobile;
        public String addr;
        public String code;
        public String express_name;
        public String express_sn;
    }

    public class Invoice{

        public int type;
        public String title;
        public String tax_number;
        public String receiver_name;
        public String receiver_mobile;
        public String receiver_email;

    }

    /**
     * Each entry in product_list is a Product, with price, discount_price and pay_amount kept as
     * doubles and number as an int count.
     */
    public class Product{

        public int details_id;
        public int group_id;
        public int product_type;
        public String product_name;
        public double price;
        public double discount_price;
        public double pay_amount;
        public int is_refund;
        public int status_code;
        public int number;
        public String img_url;
        public String attribute;

    }

    /**
     * Returns a fresh, all-null Deliver when none was set, so callers can read its fields without
     * a null check. The fallback is not stored, so each call yields a new object and anything
     * written to it is lost.
     */
    public Deliver getDeliver() {
        return deliver != null ? deliver : new Deliver();
    }
}
