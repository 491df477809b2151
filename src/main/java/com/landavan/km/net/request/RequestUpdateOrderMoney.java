/*
 * Carries an order id and a pay amount for a request to a caller-given URL; it supplies no
 * response filter and no result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestUpdateOrderMoney extends RequestBaseJson{

	public RequestUpdateOrderMoney(String url) {
		super(url);
	}

	private int order_id;
	/**
	 * Unset, order_id stays 0 and pay_amount 0.0.
	 */
	private double pay_amount;
	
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

	public double getPay_amount() {
		return pay_amount;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setPay_amount(double pay_amount) {
		this.pay_amount = pay_amount;
	}
	
}
