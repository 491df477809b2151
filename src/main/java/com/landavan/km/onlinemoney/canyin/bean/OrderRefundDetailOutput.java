/*
 * Holds one row of the refund list on the refund detail screen: refund number, payment type code,
 * amount, operator and time, all stored and returned unchanged. Its fields are only strings and
 * primitives, so it serializes whole.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * Description :退菜详情界面的 退款列表数据
 */

public class OrderRefundDetailOutput implements Serializable {
    /**
     * payPrice : 120.0
     * payType : 0
     * refundNo : 7294
     */
    private String operatorUser;
    private double payPrice;
    /**
     * A raw code; nothing in this class turns it into a display name.
     */
    private int payType;
    private String refundNo;
    private String refundTime;

    public String getOperatorUser() {
        return operatorUser;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public int getPayType() {
        return payType;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setOperatorUser(String operatorUser) {
        this.operatorUser = operatorUser;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }
}
