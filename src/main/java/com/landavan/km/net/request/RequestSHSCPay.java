/*
 * Carries an order_type and an orderid for a RequestBaseYY request whose data result is parsed as
 * a single PayInfo; both ints stay 0 until their setters are called.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.PayInfo;

import java.lang.reflect.Type;

public class RequestSHSCPay extends RequestBaseYY {
	private int order_type;
	private int orderid;

	public int getOrder_type() {
		return order_type;
	}

	public int getOrderid() {
		return orderid;
	}

	public RequestSHSCPay(String apiName) {
		super(apiName);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0) };
	}

	@Override
	public Type getResultType() {
		return PayInfo.class;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
}
