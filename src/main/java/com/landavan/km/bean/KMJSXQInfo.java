/*
 * A public-field record whose only int is type. The other fifteen values, including amount, rate
 * and the several per-source amounts, are Strings that callers parse before arithmetic.
 */
package com.landavan.km.bean;

public class KMJSXQInfo {

    public int type;
    public String sn;
    public String date;
    public String amount;
    public String rate;
    public String name;
    public String account;
    public String buy_type;
    public String desc;
    public String merchant_name;
    public String pf_amount;
    public String wx_amount;
    public String bank_amount;
    public String ali_amount;
    public String reward_amount;
    public String deduct_amount;

}
