/*
 * Carries consume_money and point as strings next to an int is_point, all stored unchanged by
 * their setters; is_point reads 0 until set. Both response hooks return null, so no filter or
 * result type is declared.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestJFGZ extends RequestBaseJson{

    public RequestJFGZ(String act) {
        super(act);
    }

    private String consume_money;
    private String point;
    private int is_point;

    public String getConsume_money() {
        return consume_money;
    }

    public int getIs_point() {
        return is_point;
    }

    public String getPoint() {
        return point;
    }

    public void setConsume_money(String consume_money) {
        this.consume_money = consume_money;
    }

    public void setIs_point(int is_point) {
        this.is_point = is_point;
    }

    public void setPoint(String point) {
        this.point = point;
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
