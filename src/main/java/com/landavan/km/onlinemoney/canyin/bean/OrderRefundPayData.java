/*
 * Pairs a refund's payment type code and display name with its amount and refund serial number.
 * The static getTypeName turns a code into a display name, so callers can fill payTypeName from
 * payType. Nothing keeps the two fields in step if one changes later.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * Description :订单退款的 支付类型和后台返回的数据
 *      退款方式名称
 *      退款金额
 */

public class OrderRefundPayData {
    private int payType;        //支付类型
    private String payTypeName; //支付名称
    private double payPrice;       //退款金额
    private String refundNo;    //退款流水号

    /**
     * 0 卡莫 1 支付宝 2 微信 3 浦发 4 银联 5 现金，其它返回空串
     */
    public static String getTypeName(int payType) {
        // For example, code 2 hits its case and returns that name, while 7 or -1 falls to default
        // and returns this starting value unchanged.
        String name = "";
        switch (payType) {
            case 0:
                name = "卡莫";
                break;
            case 1:
                name = "支付宝";
                break;
            case 2:
                name = "微信";
                break;
            case 3:
                name = "浦发";
                break;
            case 4:
                name = "银联";
                break;
            case 5:
                name = "现金";
                break;
            default:
                break;
        }
        return name;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    /**
     * The amount accessors are named with RefndMoney, but both read and write the payPrice field.
     */
    public double getRefndMoney() {
        return payPrice;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public void setRefndMoney(double refndMoney) {
        this.payPrice = refndMoney;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }
}
