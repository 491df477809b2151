/*
 * Serializable header of an order's detail view. It gathers identity, table, guest count, trade
 * time, address and remarks, plus a breakdown of amounts: total, net, the discount parts, erased
 * amount and change. It also keeps per-channel paid amounts, the cancel reason, split and host
 * flags, an invoice status text and a refund-display flag. The item list and refund list are kept
 * by reference together with a refund total. Every value arrives through a setter, and no method
 * derives one amount from another.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 功能: 订单详情表单实体
 *
 *
 */

public class OrderDetailHead implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible. The nested list elements must themselves be serializable for serialization to
     * succeed.
     */
    private static final long serialVersionUID = 1L;
    private int id;//订单ID
    private String orderNo;//订单号
    private String tableNo;//桌台号
    private int customerNum;//人数
    private String tradeTime;//交易日期时间
    private String address;
    private String remarks;
    /**
     * Amounts here are double, while MainOrder holds the same kinds as float. Copying from that
     * class widens the float, e.g. 0.1f arrives as 0.10000000149011612.
     */
    private double totalAccount;//订单金额
    /**
     * kamoAccount and kaMo are separate fields with no code linking them, so each must be set on
     * its own.
     */
    private double kamoAccount;//卡莫金额
    private double netAccount;//实收金额
    private double discountAccount;//优惠金额
    private double couponDiscountAccount;//优惠券折扣金额
    private double couponCashAccount;//优惠券现金金额
    private double memDiscountAccount;//会员折扣金额
    /**
     * eraseMoney and giveChange are stored as given. Nothing here checks them against totalAccount
     * or netAccount.
     */
    private double eraseMoney;//抹零金额
    private double giveChange;//找零金额
    private String payName;//支付方式
    /**
     * An int code with no range enforced in this class.
     */
    private int tradeState;//交易状态
    private String reason;//取消原因
    private double cash;//现金
    private double weChart;//微信
    private double kaMo;//卡莫
    private double unionpay;//银联
    private double alipay;//支付宝
    /**
     * The accessors isToge/setToge and isHost/setHost give bean property names "toge" and "host".
     * In MainOrder, getIsToge/setIsToge give "isToge", so mapping between the two classes by name
     * does not line the split flag up.
     */
    private boolean isToge;//是否分桌
    private boolean isHost;
    /**
     * Stored by reference: the setter keeps the caller's list, and the getter returns that same
     * list. Later changes to it show through here, and it stays null until set.
     */
    private List<OrderDetails> orderDetails;
    private String invStatusDesc;
    /**
     * isShowRefund/setShowRefund give the bean property name "showRefund".
     */
    private boolean isShowRefund;
    private int payId;
    private List<OrderRefundDetailOutput> refundDetails;
    /**
     * Not recomputed from refundDetails, so it stays correct only if whoever fills this object
     * keeps the two in step.
     */
    private double sumRefundMoney;

    public String getAddress() {
        return address;
    }

    public double getAlipay() {
        return alipay;
    }

    public double getCash() {
        return cash;
    }

    public double getCouponCashAccount() {
        return couponCashAccount;
    }

    public double getCouponDiscountAccount() {
        return couponDiscountAccount;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public double getDiscountAccount() {
        return discountAccount;
    }

    public double getEraseMoney() {
        return eraseMoney;
    }

    public double getGiveChange() {
        return giveChange;
    }

    public int getId() {
        return id;
    }

    public String getInvStatusDesc() {
        return invStatusDesc;
    }

    public double getKaMo() {
        return kaMo;
    }

    public double getKamoAccount() {
        return kamoAccount;
    }

    public double getMemDiscountAccount() {
        return memDiscountAccount;
    }

    public double getNetAccount() {
        return netAccount;
    }

    public List<OrderDetails> getOrderDetails() {
        return orderDetails;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPayId() {
        return payId;
    }

    public String getPayName() {
        return payName;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Returns the stored list itself, or null if setRefundDetails was never called.
     */
    public List<OrderRefundDetailOutput> getRefundDetails() {
        return refundDetails;
    }

    public String getRemarks() {
        return remarks;
    }

    public double getSumRefundMoney() {
        return sumRefundMoney;
    }

    public String getTableNo() {
        return tableNo;
    }

    public double getTotalAccount() {
        return totalAccount;
    }

    public int getTradeState() {
        return tradeState;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public double getUnionpay() {
        return unionpay;
    }

    public double getWeChart() {
        return weChart;
    }

    public boolean isHost() {
        return isHost;
    }

    public boolean isShowRefund() {
        return isShowRefund;
    }

    public boolean isToge() {
        return isToge;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlipay(double alipay) {
        this.alipay = alipay;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setCouponCashAccount(double couponCashAccount) {
        this.couponCashAccount = couponCashAccount;
    }

    public void setCouponDiscountAccount(double couponDiscountAccount) {
        this.couponDiscountAccount = couponDiscountAccount;
    }

    public void setCustomerNum(int customerNum) {
        this.customerNum = customerNum;
    }

    public void setDiscountAccount(double discountAccount) {
        this.discountAccount = discountAccount;
    }

    public void setEraseMoney(double eraseMoney) {
        this.eraseMoney = eraseMoney;
    }

    public void setGiveChange(double giveChange) {
        this.giveChange = giveChange;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvStatusDesc(String invStatusDesc) {
        this.invStatusDesc = invStatusDesc;
    }

    public void setKaMo(double kaMo) {
        this.kaMo = kaMo;
    }

    public void setKamoAccount(double kamoAccount) {
        this.kamoAccount = kamoAccount;
    }

    public void setMemDiscountAccount(double memDiscountAccount) {
        this.memDiscountAccount = memDiscountAccount;
    }

    public void setNetAccount(double netAccount) {
        this.netAccount = netAccount;
    }

    public void setOrderDetails(List<OrderDetails> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRefundDetails(List<OrderRefundDetailOutput> refundDetails) {
        this.refundDetails = refundDetails;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShowRefund(boolean showRefund) {
        isShowRefund = showRefund;
    }

    public void setSumRefundMoney(double sumRefundMoney) {
        this.sumRefundMoney = sumRefundMoney;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public void setToge(boolean toge) {
        isToge = toge;
    }

    public void setTotalAccount(double totalAccount) {
        this.totalAccount = totalAccount;
    }

    public void setTradeState(int tradeState) {
        this.tradeState = tradeState;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setUnionpay(double unionpay) {
        this.unionpay = unionpay;
    }

    public void setWeChart(double weChart) {
        this.weChart = weChart;
    }

    @Override
    public String toString() {
        // Prints every field except payId and sumRefundMoney. The two lists are rendered through
        // their own toString, which prints each element's toString.
        return "OrderDetailHead{" +
                "id=" + id +
                ", orderNo='" + orderNo + '\'' +
                ", tableNo='" + tableNo + '\'' +
                ", customerNum=" + customerNum +
                ", tradeTime='" + tradeTime + '\'' +
                ", address='" + address + '\'' +
                ", remarks='" + remarks + '\'' +
                ", totalAccount=" + totalAccount +
                ", kamoAccount=" + kamoAccount +
                ", netAccount=" + netAccount +
                ", discountAccount=" + discountAccount +
                ", couponDiscountAccount=" + couponDiscountAccount +
                ", couponCashAccount=" + couponCashAccount +
                ", memDiscountAccount=" + memDiscountAccount +
                ", eraseMoney=" + eraseMoney +
                ", giveChange=" + giveChange +
                ", payName='" + payName + '\'' +
                ", tradeState=" + tradeState +
                ", reason='" + reason + '\'' +
                ", cash=" + cash +
                ", weChart=" + weChart +
                ", kaMo=" + kaMo +
                ", unionpay=" + unionpay +
                ", alipay=" + alipay +
                ", isToge=" + isToge +
                ", isHost=" + isHost +
                ", orderDetails=" + orderDetails +
                ", invStatusDesc='" + invStatusDesc + '\'' +
                ", isShowRefund=" + isShowRefund +
                ", refundDetails=" + refundDetails +
                '}';
    }
}
