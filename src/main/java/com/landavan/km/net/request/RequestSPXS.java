/*
 * Carries page and pagesize for a RequestBaseJson request whose result is parsed as an ArrayList
 * of SPXSInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.SPXSInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestSPXS extends RequestBaseJson {
	private int page;
	private int pagesize;

	public RequestSPXS(String apiName) {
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
		// An anonymous TypeToken subclass is used so the generic element type survives erasure.
		return new TypeToken<ArrayList<SPXSInfo>>() {}.getType();
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
