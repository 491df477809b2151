/*
 * Paged request bounded by start and end date strings. Its response is described by the RF pair
 * ("data", 0), ("rows", 1) and read as an ArrayList of DevBBInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.DevBBInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestDevBB extends RequestBaseJson {
	private String start_date;
	private String end_date;

	private int page;
	private int pagesize;

	public RequestDevBB(String url) {
		super(url);
	}

	public String getEnd_date() {
		return end_date;
	}

	public int getPage() {
		return page;
	}

	public int getPagesize() {
		return pagesize;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	@Override
	public Type getResultType() {
		// The anonymous TypeToken subclass keeps the DevBBInfo element type, which a raw
		// ArrayList.class would lose to erasure.
		return new TypeToken<ArrayList<DevBBInfo>>() {
		}.getType();
	}

	public String getStart_date() {
		return start_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

}
