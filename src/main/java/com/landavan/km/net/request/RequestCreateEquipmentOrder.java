/*
 * Carries an amount, a consignee id and an equipment list for an order request. It returns null
 * for both the response filter and the result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestCreateEquipmentOrder extends RequestBaseJson {
    public RequestCreateEquipmentOrder(String actionURL) {
        super(actionURL);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getConsignee_id() {
        return consignee_id;
    }

    public void setConsignee_id(int consignee_id) {
        this.consignee_id = consignee_id;
    }

    public String getEquipmentlist() {
        return equipmentlist;
    }

    public void setEquipmentlist(String equipmentlist) {
        this.equipmentlist = equipmentlist;
    }

    /**
     * amount is a double and consignee_id is an int, and both stay 0 until set.
     */
    private double amount;
    private int consignee_id;
    /**
     * The equipment list is one String, so the caller must encode any structure inside it.
     */
    private String equipmentlist;

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }
}
