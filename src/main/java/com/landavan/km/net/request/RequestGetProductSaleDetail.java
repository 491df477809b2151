/*
 * Request for the sale detail of one order, selected by order_id and an int query_type. The reply
 * is mapped through RF("data", 0) to a single GoodsSalesInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.GoodsSalesInfo;

import java.lang.reflect.Type;

public class RequestGetProductSaleDetail extends RequestBaseJson {

	private int order_id;
	/**
	 * query_type reads 0 unless setQuery_type is called, and order_id does the same unless
	 * setOrder_id is called.
	 */
	private int query_type;

	public RequestGetProductSaleDetail(String url) {
		super(url);
	}

	public int getOrder_id() {
		return order_id;
	}

	public int getQuery_type() {
		return query_type;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		return GoodsSalesInfo.class;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setQuery_type(int query_type) {
		this.query_type = query_type;
	}

}
