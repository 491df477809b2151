/*
 * Wraps a response envelope with an integer code, a message and a Data payload whose fields
 * describe one order's invoicing: order number and date, four amounts and a list of invoice
 * records. Data and its nested InvoiceRecord are static nested Serializable classes, so the whole
 * tree serializes in one pass, and each level fixes serialVersionUID at 1. No field is validated
 * or derived, and toString prints the nested objects through their own toString.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

public class InvoiceDetails implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until set, in which case toString prints data=null.
	 */
	private Data data;
	
	private int code;
	
	private String msg;
	
	public int getCode() {
		return code;
	}
	
	public Data getData() {
		return data;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public void setData(Data data) {
		this.data = data;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String toString() {
		return "InvoiceDetails{" +
				"data=" + data +
				", code=" + code +
				", msg='" + msg + '\'' +
				'}';
	}
	
	/**
	 * Must be Serializable because serializing InvoiceDetails also writes this field; otherwise
	 * serialization throws NotSerializableException.
	 */
	public static class Data implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private double billableAmount;
		
		/**
		 * Java serialization also needs the List implementation itself to be serializable, as
		 * ArrayList is.
		 */
		private List<InvoiceRecord> invoiceRecord;
		
		private double invoicedAmount;
		
		private double orderAmount;
		
		private String orderDate;
		
		private String orderNo;
		
		private double remainInvoiceAmount;
		
		public double getBillableAmount() {
			return billableAmount;
		}
		
		public List<InvoiceRecord> getInvoiceRecord() {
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
		
		public void setInvoiceRecord(List<InvoiceRecord> invoiceRecord) {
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
		
		/**
		 * The output is labelled DataBean rather than Data, so log lines show that name.
		 */
		@Override
		public String toString() {
			return "DataBean{" +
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
		 * Nested inside Data, so outside code refers to it as InvoiceDetails.Data.InvoiceRecord.
		 */
		public static class InvoiceRecord implements Serializable {
			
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
			
			/**
			 * Prints the label InvoiceRecordBean, the same one InvoiceBean's record type prints,
			 * so log text does not show which of the two classes produced it.
			 */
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
}
