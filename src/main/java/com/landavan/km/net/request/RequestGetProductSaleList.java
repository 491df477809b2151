/*
 * Paged list request filtered by order_type and product_type; all four settings are ints that read
 * 0 until set. The reply is described by the RF pair ("data", 0), ("rows", 1) and read as an
 * ArrayList of GoodsSalesInfo, the same element type that RequestGetProductSaleDetail maps to a
 * single object.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.GoodsSalesInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestGetProductSaleList extends RequestBaseJson {

	private int order_type;
	private int product_type;
	private int page;
	private int pagesize;

	public RequestGetProductSaleList(String url) {
		super(url);
	}

	public int getOrder_type() {
		return order_type;
	}

	public int getPage() {
		return page;
	}

	public int getPagesize() {
		return pagesize;
	}

	public int getProduct_type() {
		return product_type;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	@Override
	public Type getResultType() {
		return new TypeToken<ArrayList<GoodsSalesInfo>>() {
		}.getType();
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setProduct_type(int product_type) {
		this.product_type = product_type;
	}

}
