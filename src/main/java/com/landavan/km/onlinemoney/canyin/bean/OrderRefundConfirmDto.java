/*
 * Carries the notice sent once a dish refund is done: the order number, the operator, the refund
 * time, and per-payment-type amounts in detailList. Each detail entry pairs a payType code with a
 * payPrice. The class does not sum those amounts or check them against any order total.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

/**
 * Description :
 * 退菜完成后通过这个实体类进行通知
 */

public class OrderRefundConfirmDto {


    /**
     * detailList : [{"payPrice":10,"payType":0}]
     * orderNo : wechatOrder004
     */

    private String operatorUser;
    private String orderNo;
    private String refundTime;
    private List<OrderRefundConfirmDtoDetail> detailList;

    public List<OrderRefundConfirmDtoDetail> getDetailList() {
        return detailList;
    }

    public String getOperatorUser() {
        return operatorUser;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setDetailList(List<OrderRefundConfirmDtoDetail> detailList) {
        this.detailList = detailList;
    }

    public void setOperatorUser(String operatorUser) {
        this.operatorUser = operatorUser;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * Declared static, so entries can be created and mapped without an outer instance.
     */
    public static class OrderRefundConfirmDtoDetail {
        /**
         * payPrice : 10
         * payType : 0
         */

        private float payPrice;
        private int payType;

        public float getPayPrice() {
            return payPrice;
        }

        public int getPayType() {
            return payType;
        }

        /**
         * payPrice is a float here, while OrderRefundDetailOutput holds a refund amount as a
         * double.
         */
        public void setPayPrice(float payPrice) {
            this.payPrice = payPrice;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }
    }
}
