/*
 * Request object for creating an order invoice. It holds a name, info, tax number, email, mobile,
 * a numeric type and an order id set by the caller, and passes its URL to RequestBaseJson. Both
 * overrides return null, so it declares no RF array or result Type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestCreateOrderInvoice extends RequestBaseJson {

	private String name;
	private String info;
	/**
	 * type and order_id are primitive ints, so they read as 0 until their setters are called,
	 * while the string fields stay null.
	 */
	private int type;
	private String taxnumber;
	private String email;
	private String mobile;
	private int order_id;

	public RequestCreateOrderInvoice(String url) {
		super(url);
	}

	public String getEmail() {
		return email;
	}

	public String getInfo() {
		return info;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public int getOrder_id() {
		return order_id;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public String getTaxnumber() {
		return taxnumber;
	}

	public int getType() {
		return type;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setTaxnumber(String taxnumber) {
		this.taxnumber = taxnumber;
	}

	public void setType(int type) {
		this.type = type;
	}

}
