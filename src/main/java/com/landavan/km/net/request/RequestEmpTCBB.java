/*
 * Request keyed by a single date string, whose response is described by RF("data", 0) and mapped
 * to one TCList object.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.TCList;

import java.lang.reflect.Type;

public class RequestEmpTCBB extends RequestBaseJson {

	private String date;

	public RequestEmpTCBB(String url) {
		super(url);
	}

	public String getDate() {
		return date;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		return TCList.class;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
