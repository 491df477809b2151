/*
 * Serializable result of a collect-payment step. It holds the order's id, type code, number and
 * table id, plus a success flag and an amount. Values are read and written through accessors, and
 * toString prints all six fields.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 功能:收款支付实体
 *
 *
 */


public class MobilePayResult implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible while the fields stay
     * compatible.
     */
    private static final long serialVersionUID=1L;
    private int orderId;
    private int orderType;//订单类型 1堂食 2外卖 3预订 4突发
    private String orderNo;//订单号
    /**
     * A plain int with no marker for orders without a table, so it keeps its default of 0 unless
     * set.
     */
    private int tableId;// 堂食和预订桌台ID
    /**
     * status and amount are public, so callers can assign them directly and skip the setters. The
     * getters read these same fields, so either route gives the same value.
     */
    public boolean status;
    public double amount;

    public double getAmount() {
        return amount;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getTableId() {
        return tableId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    @Override
    public String toString() {
        return "MobilePayResult{" +
                "orderId=" + orderId +
                ", orderType=" + orderType +
                ", orderNo='" + orderNo + '\'' +
                ", tableId=" + tableId +
                ", status=" + status +
                ", amount=" + amount +
                '}';
    }
}
