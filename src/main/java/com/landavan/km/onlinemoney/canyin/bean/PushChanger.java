/*
 * Holds three int values, OrderId, Print and TableId, in capitalised fields reached through
 * lower-case getters and setters. Each value is 0 until set.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class PushChanger {
	
	private int OrderId;
	
	private int Print;
	
	private int TableId;

	public int getOrderId() {
		return OrderId;
	}

	public int getPrint() {
		return Print;
	}

	public int getTableId() {
		return TableId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public void setPrint(int print) {
		Print = print;
	}

	public void setTableId(int tableId) {
		TableId = tableId;
	}
	
	

}
