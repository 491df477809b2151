/*
 * Carries a deal id and type, an employee id, a shop id and sn for a request to a caller-given
 * URL, with null returned for both response filter and result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestZXSYRecordPrint extends RequestBaseJson{

	/**
	 * deal_id and deal_type are ints that default to 0; the three strings default to null.
	 */
	private int deal_id;
	private int deal_type;
	private String emp_id;
	private String shop_id;
	private String sn;
	public RequestZXSYRecordPrint(String url) {
		super(url);
	}
	
	public int getDeal_id() {
		return deal_id;
	}

	public int getDeal_type() {
		return deal_type;
	}

	public String getEmp_id() {
		return emp_id;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getSn() {
		return sn;
	}

	public void setDeal_id(int deal_id) {
		this.deal_id = deal_id;
	}

	public void setDeal_type(int deal_type) {
		this.deal_type = deal_type;
	}

	public void setEmp_id(String emp_id) {
		this.emp_id = emp_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
	
}
