/*
 * Holds the summary of one order for the cashier view: table and area names, order id and number,
 * four money amounts, and the dishes in cashierFoodOrder. All accessors store and return values as
 * given, with nothing derived. The amounts are therefore never checked against each other or
 * against the dish list.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

public class OrderInfo {

    private String areaName;
    private double chargeAccount;
    private int customerNum;
    private int orderId;
    private String orderNo;
    private double paidAccount;
    private double stayAccount;
    private String tableName;
    private double totalAccount;
    private List<AddOrderFood> cashierFoodOrder;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object. The list
     * is null until the setter runs.
     */
    public List<AddOrderFood> getCashierFoodOrder() {
        return cashierFoodOrder;
    }

    public void setCashierFoodOrder(List<AddOrderFood> cashierFoodOrder) {
        this.cashierFoodOrder = cashierFoodOrder;
    }

    public double getChargeAccount() {
        return chargeAccount;
    }

    public void setChargeAccount(double chargeAccount) {
        this.chargeAccount = chargeAccount;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getPaidAccount() {
        return paidAccount;
    }

    public void setPaidAccount(double paidAccount) {
        this.paidAccount = paidAccount;
    }

    public double getStayAccount() {
        return stayAccount;
    }

    public void setStayAccount(double stayAccount) {
        this.stayAccount = stayAccount;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public double getTotalAccount() {
        return totalAccount;
    }

    public void setTotalAccount(double totalAccount) {
        this.totalAccount = totalAccount;
    }
}
