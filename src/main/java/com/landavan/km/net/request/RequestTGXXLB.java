/*
 * Carries page and pagesize for a RequestBaseJson request and parses the result as an ArrayList of
 * MsgInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.MsgInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestTGXXLB extends RequestBaseJson {
	private int page;
	private int pagesize;


	public RequestTGXXLB(String apiName) {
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
		// The TypeToken subclass is needed so Gson sees MsgInfo as the element type;
		// ArrayList.class alone would lose it.
		return new TypeToken<ArrayList<MsgInfo>>() {}.getType();
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
