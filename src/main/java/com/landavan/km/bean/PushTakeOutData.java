/*
 * Plain holder of an order id, order number, platform type code and auto-order flag, with
 * unchecked getters and setters; unset fields default to 0, null and false.
 */
package com.landavan.km.bean;

public class PushTakeOutData {

	
	private int OrderId;
	private String OrderNo;
	private int PlatformType;
	private boolean IsAutoOrder;
	
	public int getOrderId() {
		return OrderId;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public int getPlatformType() {
		return PlatformType;
	}
	public boolean isIsAutoOrder() {
		return IsAutoOrder;
	}
	public void setIsAutoOrder(boolean isAutoOrder) {
		IsAutoOrder = isAutoOrder;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public void setPlatformType(int platformType) {
		PlatformType = platformType;
	}
	
	
	
	
}
