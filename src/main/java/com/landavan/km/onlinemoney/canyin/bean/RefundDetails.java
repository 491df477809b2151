/*
 * Describes one refund: pay type code and name, amount paid, time, operator and refund number.
 * toString prints all six fields in one line.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class RefundDetails {

    /**
     * Typed Object, like payTypeName, so any value can be stored. toString prints it through its
     * own toString, or as null.
     */
    private Object operatorUser;
    private double payPrice;
    private int payType;
    private Object payTypeName;
    private String refundNo;
    private String refundTime;

    public Object getOperatorUser() {
        return operatorUser;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public int getPayType() {
        return payType;
    }

    public Object getPayTypeName() {
        return payTypeName;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setOperatorUser(Object operatorUser) {
        this.operatorUser = operatorUser;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayTypeName(Object payTypeName) {
        this.payTypeName = payTypeName;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * Field order differs from the declaration order, and only refundTime and refundNo are quoted.
     * For example, payType 1, payPrice 12.5, refundNo "R1" and the rest unset give
     * RefundDetails{payType=1, payTypeName=null, payPrice=12.5, refundTime='null',
     * operatorUser=null, refundNo='R1'}.
     */
    @Override
    public String toString() {
        return "RefundDetails{" +
                "payType=" + payType +
                ", payTypeName=" + payTypeName +
                ", payPrice=" + payPrice +
                ", refundTime='" + refundTime + '\'' +
                ", operatorUser=" + operatorUser +
                ", refundNo='" + refundNo + '\'' +
                '}';
    }
}
