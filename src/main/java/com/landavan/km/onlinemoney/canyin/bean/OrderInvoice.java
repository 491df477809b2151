/*
 * Holds the invoice state of one order: its id and number, a status code, a failure code, a
 * creation time and the UI flag isDetails. Values are stored as given; status and failureCode are
 * plain ints whose meanings are not checked here.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * Description :环迅发票实体类
 */

public class OrderInvoice {

    private int failureCode;    //不能开发票的原因
    private boolean isDetails;  //控制右侧选择订单 然后直接跳转到详情界面
    private String createTime;  //请求成功的时候 此字段生效(通过这个)
    private int orderId;        //订单id
    private String orderNo;
    private int status;

    public String getCreateTime() {
        return createTime;
    }

    public int getFailureCode() {
        return failureCode;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The accessors are isDetails and setDetails, so bean-style tools see a boolean property named
     * details.
     */
    public boolean isDetails() {
        return isDetails;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetails(boolean details) {
        isDetails = details;
    }

    public void setFailureCode(int failureCode) {
        this.failureCode = failureCode;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
