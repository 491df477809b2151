/*
 * Paged request for a CoverChargeInfo list from a start_date. The filter pairs "data" with 0 and
 * "rows" with 1, and the list type comes from a Gson TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.CoverChargeInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestCoverCharge extends RequestBaseJson {
	public RequestCoverCharge(String actionURL) {
		super(actionURL);
	}

	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	public Type getResultType() {
		return new TypeToken<ArrayList<CoverChargeInfo>>() {}.getType();
	}

	private int page;
	private int pagesize;
	/**
	 * Kept as a String with no format check, and null until setStart_date is called.
	 */
	private String start_date;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
}
