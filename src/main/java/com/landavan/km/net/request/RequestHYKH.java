/*
 * Holds a card_no and a user_id, both null until set, on top of the act string given to
 * RequestBaseJson; getResponseFilter and getResultType both return null.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestHYKH extends  RequestBaseJson{

    private String card_no;
    private String user_id;

    public RequestHYKH(String act) {
        super(act);
    }

    public String getCard_no() {
        return card_no;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }
}
