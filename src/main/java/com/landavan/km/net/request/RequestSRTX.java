/*
 * Carries page and pagesize for a RequestBaseJson request, yet parses the data result as one
 * SRTXInfo object rather than as an ArrayList like the other paged requests here.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.SRTXInfo;

import java.lang.reflect.Type;

public class RequestSRTX extends RequestBaseJson {
	private int page;
	private int pagesize;


	public RequestSRTX(String apiName) {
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
		return new RF[] { new RF("data", 0) };
	}

	@Override
	public Type getResultType() {
		return SRTXInfo.class;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
