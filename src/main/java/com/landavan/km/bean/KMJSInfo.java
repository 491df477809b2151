/*
 * Holds an int type, String amounts and a list of KMJSList rows. Each KMJSList can hold its own
 * list of KMJSInfo, so the two types nest to any depth.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class KMJSInfo {

    public int type;
    public String amount;
    public String deduct_amount;
    public String cur_month_reward;
    public ArrayList<KMJSList> rows;
}
