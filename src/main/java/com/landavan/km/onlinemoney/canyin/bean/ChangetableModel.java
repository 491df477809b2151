/*
 * Carries a table-change request: the table the order leaves, the table it moves to, and the
 * batch, order, staff, store and merchant ids of that order.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class ChangetableModel {

	private int oldTableId;// 调出桌号
	private int newTableId;// 调入桌号
	private String BatchNo;// 当前桌台订单的唯一识别码
	private int orderId;// 当前桌台订单中的订单id
	private int StaffId;// 当前桌台的服务员id
	private int StoreId;// 当前桌台所在的店家id
	private int Merchantid;// 当前桌台所在的所属集团id
	
	public String getBatchNo() {
		return BatchNo;
	}
	/**
	 * The accessor is named for the table being moved into, so it reads newTableId; getOutTableId
	 * likewise reads oldTableId.
	 */
	public int getInTableId() {
		return newTableId;
	}
	public int getMerchantid() {
		return Merchantid;
	}
	public int getOrderId() {
		return orderId;
	}
	public int getOutTableId() {
		return oldTableId;
	}
	public int getStaffId() {
		return StaffId;
	}
	public int getStoreId() {
		return StoreId;
	}
	public void setBatchNo(String batchNo) {
		BatchNo = batchNo;
	}
	/**
	 * Sets newTableId, so callers must pass the destination here and the source to setOutTableId,
	 * or the two tables end up swapped in the record.
	 */
	public void setInTableId(int inTableId) {
		this.newTableId = inTableId;
	}
	public void setMerchantid(int merchantid) {
		Merchantid = merchantid;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setOutTableId(int outTableId) {
		this.oldTableId = outTableId;
	}
	public void setStaffId(int staffId) {
		StaffId = staffId;
	}
	public void setStoreId(int storeId) {
		StoreId = storeId;
	}
	
	
}
