/*
 * Read-only result of opening a table; without input the getters return 0 and null.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * 开台返回：新订单的 id 和单号
 */
public class OpenTableResponse {

    private int orderId;

    private String orderNo;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
