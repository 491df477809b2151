/*
 * Gathers the values used to print a takeout ticket: store name, day sequence, recipient details,
 * payment type, amounts, times, remark, item lines and extras, and a split-printing flag. Each
 * accessor reads or writes one field, with no validation. Item lines use MtTakeoutFoodDto rather
 * than TakeOutOrderFood, so order lines have to be converted before they are set here.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

/**
 * 外卖打印参数
 */
public class TakeOutPrintData {
    private String poiName;
    /**
     * Kept as a String, so any leading zeros or formatting survive as given.
     */
    private String daySeq;
    private String orderNo;//订单号
    private String recipientName;//收货人
    private String recipientAddress;//收货地址
    private String recipientPhone;//收货电话

    /**
     * The setter stores any int, so a value outside 0–2 is kept unchanged.
     */
    private int payType;//付款类型 0未支付，1已支付，2货到付款
    /**
     * Stored separately from shippingFee. Whether the fee is already inside totalPrice is decided
     * by whoever sets the values, not by this class.
     */
    private float totalPrice;
    private float shippingFee;//配送费
    /**
     * Both times are plain strings, with no parsing.
     */
    private String submitTime;
    private String deliveryTime;
    private String remark;
    /**
     * Both lists are stored and returned by reference, and are null when never set.
     */
    private List<MtTakeoutFoodDto> orderDetail;
    private List<OrderExtras> orderExtras;

    /**
     * Defaults to false, so a fresh instance is not marked for split printing.
     */
    private boolean isSplit;//是否分单打印 true，是；

    public String getDaySeq() {
        return daySeq;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public List<MtTakeoutFoodDto> getOrderDetail() {
        return orderDetail;
    }

    public List<OrderExtras> getOrderExtras() {
        return orderExtras;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPayType() {
        return payType;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public String getRemark() {
        return remark;
    }

    public float getShippingFee() {
        return shippingFee;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public boolean isSplit() {
        return isSplit;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setOrderDetail(List<MtTakeoutFoodDto> orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setOrderExtras(List<OrderExtras> orderExtras) {
        this.orderExtras = orderExtras;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setSplit(boolean isSplit) {
        this.isSplit = isSplit;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }
}
