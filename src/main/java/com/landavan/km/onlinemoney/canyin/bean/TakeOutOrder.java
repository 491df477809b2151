/*
 * Carries one takeout order: recipient details, float money amounts, box counts, food lines and
 * preferential extras, plus platform and status codes. Several accessors do not match their field
 * names. getCreatTime maps to submitTime, getOrderFoodList to foodList, getOrderState to
 * takeoutOrderStatus and getOrderType to takeoutPlatformType. No amount is computed here, so
 * totals stay exactly as they were set. The lists are held by reference.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

public class TakeOutOrder implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * id and orderId are separate long fields. Setting one leaves the other unchanged.
     */
    private long id;
    private String orderNo;
    private String address;
    private String phone;
    private String remark;
    private String userName;
    /**
     * The submit time is stored as text, with no parsing or format check.
     */
    private String submitTime;
    private String preferentialInfo;
    private int totalBoxNum;
    private float totalBoxPrice;
    /**
     * Money values are float and carry binary rounding, so 0.1f + 0.2f is not exactly 0.3f. Round
     * before display or comparison.
     */
    private float shouldAmount;
    private float realAmount;
    private long orderId;
    private List<TakeOutOrderFood> foodList;
    private int userNum;
    private List<OrderExtras> preferentialList;
    private float shippingFee;
    private float totalAmount;
    /**
     * The setter accepts any int, so other codes can be stored as well.
     */
    private int takeoutPlatformType;//0：美团，1：饿了么
    private int takeoutOrderStatus;

    public String getAddress() {
        return address;
    }

    /**
     * Returns submitTime, whatever format that string was given.
     */
    public String getCreatTime() {
        return submitTime;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this order. The result is
     * null until setOrderFoodList is called.
     */
    public List<TakeOutOrderFood> getOrderFoodList() {
        return foodList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderState() {
        return takeoutOrderStatus;
    }

    public int getOrderType() {
        return takeoutPlatformType;
    }

    public String getPhone() {
        return phone;
    }

    public String getPreferentialInfo() {
        return preferentialInfo;
    }

    /**
     * Also returns the live list, or null if none was set.
     */
    public List<OrderExtras> getPreferentialList() {
        return preferentialList;
    }

    public float getRealAmount() {
        return realAmount;
    }

    public String getRemark() {
        return remark;
    }

    public float getShippingFee() {
        return shippingFee;
    }

    public float getShouldAmount() {
        return shouldAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public int getTotalBoxNum() {
        return totalBoxNum;
    }

    public float getTotalBoxPrice() {
        return totalBoxPrice;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreatTime(String time) {
        submitTime = time;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list object rather than a copy.
     */
    public void setOrderFoodList(List<TakeOutOrderFood> foodList) {
        this.foodList = foodList;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Writes takeoutOrderStatus; getOrderState reads it back.
     */
    public void setOrderState(int state) {
        takeoutOrderStatus = state;
    }

    public void setOrderType(int type) {
        this.takeoutPlatformType = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPreferentialInfo(String info) {
        preferentialInfo = info;
    }

    public void setPreferentialList(List<OrderExtras> preferentialList) {
        this.preferentialList = preferentialList;
    }

    public void setRealAmount(float realAmount) {
        this.realAmount = realAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setShouldAmount(float shouldAmount) {
        this.shouldAmount = shouldAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalBoxNum(int totalBoxNum) {
        this.totalBoxNum = totalBoxNum;
    }

    public void setTotalBoxPrice(float totalBoxPrice) {
        this.totalBoxPrice = totalBoxPrice;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

}
