/*
 * A public-field row with String amounts and dates and int type, status_code and settle_id. Its
 * list holds KMJSInfo objects, which themselves hold KMJSList rows, so a walk over the tree should
 * stop at null lists.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class KMJSList {

    public String date;
    public String amount;
    public String settlement_amount;
    public int settle_id;
    public String sn;
    public String start_date;
    public String end_date;

    /**
     * Null unless assigned. Each element may carry further rows, giving the recursive nesting.
     */
    public ArrayList<KMJSInfo> list;

    public int type;
    public int status_code;
    public String refund_service_fee;
    public String service_fee;
    public String apply_amount;
    public String deduct_amount;
    public String deduct_desc;
    public String online_pay_amount;
    public String online_deal_amount;
    public String receipts_amount;
    public String allocation_amount;
    public String withdrawcash_amount;
    public String withdraw_date;

    public String mall_settle_amount;
    /**
     * has_mall_settle is a String rather than a boolean, so callers test it by text comparison.
     */
    public String has_mall_settle;
}
