/*
 * Pages through a list at a caller-given URL, reading each reply as an ArrayList of YJZDInfo under
 * the filter entries "data" at 0 and "rows" at 1.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.YJZDInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestYJZD extends RequestBaseJson{

	public RequestYJZD(String url) {
		super(url);
	}

	/**
	 * Both start at 0 until set; no range check is made here.
	 */
	private int page;
	private int pagesize;
	
	public int getPage() {
		return page;
	}

	public int getPagesize() {
		return pagesize;
	}

	@Override
	public RF[] getResponseFilter() {
		RF[] filter = {new RF("data", 0),new RF("rows", 1)};
		return filter;
	}

	@Override
	public Type getResultType() {
		Type arrayType = new TypeToken<ArrayList<YJZDInfo>>(){}.getType();
		return arrayType;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	
}
