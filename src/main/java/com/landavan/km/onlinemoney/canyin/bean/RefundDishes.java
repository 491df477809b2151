/*
 * Groups the amounts for a dish refund, five doubles (couponCashAccount, couponDiscountAccount,
 * memDiscountAccount, payAccount and totalAccount), with a list of OrderDetails. Getters and
 * setters have no checks, so the object keeps no sum or other relation between the amounts.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

public class RefundDishes {

    private double couponCashAccount;
    private double couponDiscountAccount;
    private double memDiscountAccount;
    private double payAccount;
    private double totalAccount;
    /**
     * The setter stores the given list reference, so the caller and this object share one list. It
     * is null until set.
     */
    private List<OrderDetails> orderDetails;

    public double getCouponCashAccount() {
        return couponCashAccount;
    }

    public double getCouponDiscountAccount() {
        return couponDiscountAccount;
    }

    public double getMemDiscountAccount() {
        return memDiscountAccount;
    }

    public List<OrderDetails> getOrderDetails() {
        return orderDetails;
    }

    public double getPayAccount() {
        return payAccount;
    }

    public double getTotalAccount() {
        return totalAccount;
    }

    public void setCouponCashAccount(double couponCashAccount) {
        this.couponCashAccount = couponCashAccount;
    }

    public void setCouponDiscountAccount(double couponDiscountAccount) {
        this.couponDiscountAccount = couponDiscountAccount;
    }

    public void setMemDiscountAccount(double memDiscountAccount) {
        this.memDiscountAccount = memDiscountAccount;
    }

    public void setOrderDetails(List<OrderDetails> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setPayAccount(double payAccount) {
        this.payAccount = payAccount;
    }

    public void setTotalAccount(double totalAccount) {
        this.totalAccount = totalAccount;
    }
}
