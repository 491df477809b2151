/*
 * Holds the invoicing state of one order: its number and date, the order, billable,
 * already-invoiced and remaining amounts, and the list of invoice records issued against it.
 * Values are only stored and returned; nothing here computes one amount from another or checks
 * that they agree. Both classes are Serializable with a fixed serialVersionUID. toString prints
 * every field and expands the record list through each InvoiceRecordBean's toString.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开票详情的JavaBean
 *
 */
public class InvoiceBean implements Serializable {
	
	/**
	 * Fixed at 1 so serialized instances stay readable while the field layout remains compatible;
	 * a change that breaks compatibility calls for a new value.
	 */
	private static final long serialVersionUID = 1L;
	
	private double billableAmount;
	
	/**
	 * Null until set, and toString then prints null; the setter and getter share the same list
	 * reference, so changes made through the returned list show up here.
	 */
	private List<InvoiceRecordBean> invoiceRecord;
	
	private double invoicedAmount;
	
	private double orderAmount;
	
	private String orderDate;
	
	private String orderNo;
	
	private double remainInvoiceAmount;
	
	public double getBillableAmount() {
		return billableAmount;
	}
	
	public List<InvoiceRecordBean> getInvoiceRecord() {
		return invoiceRecord;
	}
	
	public double getInvoicedAmount() {
		return invoicedAmount;
	}
	
	public double getOrderAmount() {
		return orderAmount;
	}
	
	public String getOrderDate() {
		return orderDate;
	}
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public double getRemainInvoiceAmount() {
		return remainInvoiceAmount;
	}
	
	public void setBillableAmount(double billableAmount) {
		this.billableAmount = billableAmount;
	}
	
	public void setInvoiceRecord(List<InvoiceRecordBean> invoiceRecord) {
		this.invoiceRecord = invoiceRecord;
	}
	
	public void setInvoicedAmount(double invoicedAmount) {
		this.invoicedAmount = invoicedAmount;
	}
	
	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}
	
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public void setRemainInvoiceAmount(double remainInvoiceAmount) {
		this.remainInvoiceAmount = remainInvoiceAmount;
	}
	
	@Override
	public String toString() {
		return "InvoiceBean{" +
				"orderNo='" + orderNo + '\'' +
				", orderDate='" + orderDate + '\'' +
				", orderAmount=" + orderAmount +
				", billableAmount=" + billableAmount +
				", invoicedAmount=" + invoicedAmount +
				", remainInvoiceAmount=" + remainInvoiceAmount +
				", invoiceRecord=" + invoiceRecord +
				'}';
	}
	
	/**
	 * One invoice record, static nested so it can be created without an outer InvoiceBean, and
	 * Serializable because serializing InvoiceBean also writes every element of invoiceRecord.
	 */
	public static class InvoiceRecordBean implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private double amount;
		
		private String author;
		
		private String createTime;
		
		private boolean status;
		
		private String failureReason;
		
		public double getAmount() {
			return amount;
		}
		
		public String getAuthor() {
			return author;
		}
		
		public String getCreateTime() {
			return createTime;
		}
		
		public String getFailureReason() {
			return failureReason;
		}
		
		public boolean isStatus() {
			return status;
		}
		
		public void setAmount(double amount) {
			this.amount = amount;
		}
		
		public void setAuthor(String author) {
			this.author = author;
		}
		
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		
		public void setFailureReason(String failureReason) {
			this.failureReason = failureReason;
		}
		
		public void setStatus(boolean status) {
			this.status = status;
		}
		
		@Override
		public String toString() {
			return "InvoiceRecordBean{" +
					"amount=" + amount +
					", author='" + author + '\'' +
					", createTime='" + createTime + '\'' +
					", status=" + status +
					", failureReason='" + failureReason + '\'' +
					'}';
		}
	}
}
