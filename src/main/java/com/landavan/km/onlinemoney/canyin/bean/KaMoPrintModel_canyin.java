/*
 * Holds a business id and type, an order id, a pay id and a template name as a Serializable value
 * with a fixed serialVersionUID.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class KaMoPrintModel_canyin implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String      BusinessId;
	
	private int         BusinessType;
	
	private int         OrderId;
	
	private String             PayId;

	private String      TempletName;
	
	public String getBusinessId() {
		return BusinessId;
	}
	
	public int getBusinessType() {
		return BusinessType;
	}
	
	public int getOrderId() {
		return OrderId;
	}
	
	public String getPayId() {
		return PayId;
	}
	
	public String getTempletName() {
		return TempletName;
	}
	
	/**
	 * The field names start with a capital letter, so the setters assign them without this; the
	 * lower-case parameter never shadows the field.
	 */
	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}
	
	public void setBusinessType(int businessType) {
		BusinessType = businessType;
	}
	
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	
	public void setPayId(String payId) {
		PayId = payId;
	}
	
	public void setTempletName(String templetName) {
		TempletName = templetName;
	}
}
