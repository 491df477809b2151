/*
 * A public-field record whose constructor sets only deal_type and deal_time, leaving deal_desc,
 * content, sn, account and id null or 0 until assigned directly.
 */
package com.landavan.km.bean;

public class JYMXList {

    public int deal_type;
    public String deal_time;
    public String deal_desc;
    public String content;
    public String sn;
    public String account;
    public int id;

    public JYMXList(int deal_type, String deal_time) {
        this.deal_type = deal_type;
        this.deal_time = deal_time;
    }
}
