/*
 * Identifies one record by int id and int deal_type, both 0 until set, and declares a one-entry RF
 * array, data with 0, with DealInfo as the result class.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.DealInfo;

import java.lang.reflect.Type;

public class RequestJYMXDetail extends RequestBaseJson{

    public RequestJYMXDetail(String act) {
        super(act);
    }

    private int id;
    private int deal_type;

    public int getDeal_type() {
        return deal_type;
    }

    public int getId() {
        return id;
    }

    public void setDeal_type(int deal_type) {
        this.deal_type = deal_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public RF[] getResponseFilter() {
        return new RF[]{new RF("data",0)};
    }

    @Override
    public Type getResultType() {

        return DealInfo.class;
    }
}
