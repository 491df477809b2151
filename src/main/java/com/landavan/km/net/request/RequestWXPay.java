/*
 * Carries an order id, a pay type and a trade type for a request to a caller-given URL, returning
 * null for both response filter and result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestWXPay extends RequestBaseJson{

	public RequestWXPay(String url) {
		super(url);
	}

	/**
	 * Both int fields default to 0 and trade_type to null until their setters run.
	 */
	private int order_id;
	private int pay_type;
	private String trade_type;
	
	public int getOrder_id() {
		return order_id;
	}

	public int getPay_type() {
		return pay_type;
	}

	public String getTrade_type() {
		return trade_type;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}
	@Override
	public Type getResultType() {
		return null;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}
	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}
	
}
