/*
 * Carries one order's payment view: area and table names, order id and order number, the list of
 * ordered food lines, and four float amounts. Every field has a plain getter and setter with no
 * checks. Nothing here ties chargeAccount, paidAccount, stayAccount and totalAccount together, so
 * any relation between them is up to the code that fills the object.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

public class PayOrderInfo {

	private String areaName;

	/**
	 * Reached only through getCashierFoodOrder and setCashierFoodOrder, whose names differ from
	 * the field. The setter keeps the caller's own list, so later changes to that list show
	 * through this object.
	 */
	private List<AddOrderFood> paymentFoodOrders;

	private float chargeAccount;

	private int orderId;

	private String orderNo;

	private float paidAccount;

	private float stayAccount;

	private String tableName;

	private float totalAccount;

	public String getAreaName() {
		return areaName;
	}

	public List<AddOrderFood> getCashierFoodOrder() {
		return paymentFoodOrders;
	}

	public float getChargeAccount() {
		return chargeAccount;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public float getPaidAccount() {
		return paidAccount;
	}

	public float getStayAccount() {
		return stayAccount;
	}

	public String getTableName() {
		return tableName;
	}

	public float getTotalAccount() {
		return totalAccount;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setCashierFoodOrder(List<AddOrderFood> paymentFoodOrders) {
		this.paymentFoodOrders = paymentFoodOrders;
	}

	public void setChargeAccount(float chargeAccount) {
		this.chargeAccount = chargeAccount;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPaidAccount(float paidAccount) {
		this.paidAccount = paidAccount;
	}

	public void setStayAccount(float stayAccount) {
		this.stayAccount = stayAccount;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setTotalAccount(float totalAccount) {
		this.totalAccount = totalAccount;
	}
	
	


}
