/*
 * Serializable record of a cashier payment that holds an isPrint value, the shop id, and id arrays
 * for order details and paid orders, each behind a plain getter and setter.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class CashierPayRecord implements Serializable {

    private int isPrint;
    private int shopId;
    private int[] orderDetailList;
    private int[] payOrderId;

    public int getIsPrint() {
        return isPrint;
    }

    public int[] getOrderDetailList() {
        return orderDetailList;
    }

    public int[] getPayOrderId() {
        return payOrderId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setIsPrint(int isPrint) {
        this.isPrint = isPrint;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later edits to that array show in this
     * record; setPayOrderId behaves the same way.
     */
    public void setOrderDetailList(int[] orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setPayOrderId(int[] payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

}
