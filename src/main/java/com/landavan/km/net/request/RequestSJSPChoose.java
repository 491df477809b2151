/*
 * Carries page and pagesize for a RequestBaseJson request and parses its result as an ArrayList of
 * ProductInfo. A Gson TypeToken keeps the element type that a class literal would lose.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.ProductInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestSJSPChoose extends RequestBaseJson {
	private int page;
	private int pagesize;
	

	public RequestSJSPChoose(String apiName) {
		super(apiName);
	}

	public int getPage() {
		return page;
	}

	public int getPagesize() {
		return pagesize;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0),new RF("rows", 1)};
	}

	@Override
	public Type getResultType() {
		return new TypeToken<ArrayList<ProductInfo>>() {}.getType();
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
