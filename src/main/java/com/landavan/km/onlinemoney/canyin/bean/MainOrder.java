/*
 * Serializable row for an order list, filled through setters and read back through getters, with
 * no logic tying the fields together. Amounts are floats, status, trade state and pay method are
 * int codes, and the split and host flags are booleans. toString prints all thirteen fields for
 * logging. Nothing here checks that net plus discount matches total, so any such rule belongs to
 * whoever fills the object.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 功能:餐饮订单列表实体
 *
 *
 */

public class MainOrder implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable while the fields stay
     * compatible; changing it makes them fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 33029747514969410L;
    private int id;//订单ID
    private String orderNo;//订单号
    private String tableNo;//桌台号
    /**
     * The three amounts are float, while OrderDetailHead keeps the same kinds of amounts as
     * double. Widening float to double shows the binary value, e.g. 0.1f becomes
     * 0.10000000149011612.
     */
    private float totalAccount;//订单金额
    private float netAccount;//实收金额
    private float discountAccount;//优惠金额
    /**
     * orderType takes codes 0 to 4, while tradeState below uses only 0 to 2. Both are plain ints,
     * and no range is enforced here.
     */
    private int orderType;//订单状态("0" 未支付, "1" 已支付, "2" 已取消 ,"3" 已部分退款,"4" 已全部退款)
    private String payName;//支付方式
    private int tradeState;//交易状态("0" 未支付 "1" 已支付 "2" 已取消)
    private String tradeTime;//交易时间
    /**
     * The field comment speaks of "0"/"1" codes, but the field is a boolean, so any mapping must
     * turn those codes into false/true.
     */
    private boolean isToge;//是否分桌（"0" 未分桌  "1" 已分桌）
    private boolean isHost;//是否主单("0" 不是主单  "1" 是主单)
    private int payType;//支付方式("0" 微信  "1" 支付宝 "2" 现金 "3"银联   "4"卡莫  "5" 合并支付)

    public float getDiscountAccount() {
        return discountAccount;
    }

    public int getId() {
        return id;
    }

    /**
     * getIsToge/setIsToge give the bean property name "isToge", while isHost/setHost below give
     * "host". Accessor-based mappers therefore see the two flags under differently shaped names.
     */
    public boolean getIsToge() {
        return isToge;
    }

    public float getNetAccount() {
        return netAccount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPayName() {
        return payName;
    }

    public int getPayType() {
        return payType;
    }

    public String getTableNo() {
        return tableNo;
    }

    public float getTotalAccount() {
        return totalAccount;
    }

    public int getTradeState() {
        return tradeState;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setDiscountAccount(float discountAccount) {
        this.discountAccount = discountAccount;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsToge(boolean toge) {
        isToge = toge;
    }

    public void setNetAccount(float netAccount) {
        this.netAccount = netAccount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public void setTotalAccount(float totalAccount) {
        this.totalAccount = totalAccount;
    }

    public void setTradeState(int tradeState) {
        this.tradeState = tradeState;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    @Override
    public String toString() {
        return "MainOrder{" +
                "id=" + id +
                ", orderNo='" + orderNo + '\'' +
                ", tableNo='" + tableNo + '\'' +
                ", totalAccount=" + totalAccount +
                ", netAccount=" + netAccount +
                ", discountAccount=" + discountAccount +
                ", orderType=" + orderType +
                ", payName='" + payName + '\'' +
                ", tradeState=" + tradeState +
                ", tradeTime='" + tradeTime + '\'' +
                ", isToge=" + isToge +
                ", isHost=" + isHost +
                ", payType=" + payType +
                '}';
    }
}
