/*
 * Holds the outcome of one invoicing request for an order: order id and number, a status flag, a
 * failure code and a creation time, each stored as set.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 开票结果的JavaBean
 *
 */
public class InvoiceResult implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String createTime;
	
	/**
	 * A plain int that reads 0 when never set.
	 */
	private int failureCode;
	
	private int orderId;
	
	private String orderNo;
	
	private boolean status;
	
	public String getCreateTime() {
		return createTime;
	}
	
	public int getFailureCode() {
		return failureCode;
	}
	
	public int getOrderId() {
		return orderId;
	}
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public boolean isStatus() {
		return status;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public void setFailureCode(int failureCode) {
		this.failureCode = failureCode;
	}
	
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	/**
	 * createTime and failureCode are left out of this text, so logged results do not show them.
	 */
	@Override
	public String toString() {
		return "InvoiceResult{" +
				"orderNo='" + orderNo + '\'' +
				", orderId=" + orderId +
				", status=" + status +
				'}';
	}
}
