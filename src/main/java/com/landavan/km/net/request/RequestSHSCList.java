/*
 * Holds paging and search values for a RequestBaseYY request whose result is parsed as an
 * ArrayList of SHSCInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.SHSCInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestSHSCList extends RequestBaseYY {
	private int page;
	private int pagesize;
	private String search;


	public RequestSHSCList(String apiName) {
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
		// A Gson TypeToken subclass is needed here because a plain class literal would lose the
		// SHSCInfo element type to erasure.
		return new TypeToken<ArrayList<SHSCInfo>>() {}.getType();
	}

	public String getSearch() {
		return search;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setSearch(String search) {
		this.search = search;
	}
}
