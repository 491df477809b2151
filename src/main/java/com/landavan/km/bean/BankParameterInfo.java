/*
 * Collects the values for a payment request as eighteen String fields: pay type, amount, bill
 * merchant and terminal ids, operator, order and original-order references, serial and
 * authorisation numbers, a customer phone and several option values. Each has a plain getter and
 * setter. Nothing is computed, defaulted or validated, so every field is null until set and the
 * caller decides the format of each value.
 */
package com.landavan.km.bean;

public class BankParameterInfo {

    private String payType;
    /**
     * The amount is a String, so its unit and decimal format are whatever the caller puts in;
     * nothing here converts or checks it.
     */
    private String amount;
    private String saleSlipFavorite;
    private String billsMID;
    private String billsTID;
    private String operator;
    private String merOrderId;
    private String consumerPhone;
    /**
     * The option fields are Strings rather than booleans, so any text is accepted, and an unset
     * option stays null rather than false.
     */
    private String isSupportDebitCard;
    /**
     * Only the two codes in the comment are listed, but any String is stored without checking.
     */
    private String couponType;//1:商户优惠券; 2:平台优惠券
    /**
     * The card list is a single String in bracket form, not a collection; a caller that needs the
     * individual names must split it.
     */
    private String unsupportedCardType;//[中国银行, 中国农业银行, 招商银行]
    private String originOrderId;
    private String orderId;
    private String serialNum;
    private String originAuthNo;
    /**
     * Like the other option strings, these are null until set and never checked.
     */
    private String isShowOrderInfo;
    private String isShowEVoucherPage;
    private String isUseBankcard;
    public String getAmount() {
        return amount;
    }

    public String getBillsMID() {
        return billsMID;
    }

    public String getBillsTID() {
        return billsTID;
    }

    public String getConsumerPhone() {
        return consumerPhone;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getIsShowEVoucherPage() {
        return isShowEVoucherPage;
    }

    public String getIsShowOrderInfo() {
        return isShowOrderInfo;
    }

    public String getIsSupportDebitCard() {
        return isSupportDebitCard;
    }

    public String getIsUseBankcard() {
        return isUseBankcard;
    }

    public String getMerOrderId() {
        return merOrderId;
    }

    public String getOperator() {
        return operator;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginAuthNo() {
        return originAuthNo;
    }

    public String getOriginOrderId() {
        return originOrderId;
    }

    public String getPayType() {
        return payType;
    }

    public String getSaleSlipFavorite() {
        return saleSlipFavorite;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getUnsupportedCardType() {
        return unsupportedCardType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillsMID(String billsMID) {
        this.billsMID = billsMID;
    }

    public void setBillsTID(String billsTID) {
        this.billsTID = billsTID;
    }

    public void setConsumerPhone(String consumerPhone) {
        this.consumerPhone = consumerPhone;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setIsShowEVoucherPage(String isShowEVoucherPage) {
        this.isShowEVoucherPage = isShowEVoucherPage;
    }

    public void setIsShowOrderInfo(String isShowOrderInfo) {
        this.isShowOrderInfo = isShowOrderInfo;
    }

    public void setIsSupportDebitCard(String isSupportDebitCard) {
        this.isSupportDebitCard = isSupportDebitCard;
    }

    public void setIsUseBankcard(String isUseBankcard) {
        this.isUseBankcard = isUseBankcard;
    }

    public void setMerOrderId(String merOrderId) {
        this.merOrderId = merOrderId;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginAuthNo(String originAuthNo) {
        this.originAuthNo = originAuthNo;
    }

    public void setOriginOrderId(String originOrderId) {
        this.originOrderId = originOrderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setSaleSlipFavorite(String saleSlipFavorite) {
        this.saleSlipFavorite = saleSlipFavorite;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setUnsupportedCardType(String unsupportedCardType) {
        this.unsupportedCardType = unsupportedCardType;
    }
}
