/*
 * Carries express_name, express_sn and order_id for a RequestBaseJson request that declares null
 * for both its response filter and its result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestSetLogistics extends RequestBaseJson {
	private String express_name;
	/**
	 * A String rather than a number, so leading zeros in a value such as 0012 are kept.
	 */
	private String express_sn;
	private int order_id;

	public RequestSetLogistics(String apiName) {
		super(apiName);
	}

	public String getExpress_name() {
		return express_name;
	}

	public String getExpress_sn() {
		return express_sn;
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

	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

	public void setExpress_sn(String express_sn) {
		this.express_sn = express_sn;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
}
