/*
 * Carries a start_date, an end_date and a type for a RequestBaseJson request and parses the data
 * result as a single ZKQInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.ZKQInfo;

import java.lang.reflect.Type;

public class RequestSRTJ extends RequestBaseJson {
	/**
	 * Dates are plain Strings that are not parsed or checked here, so their format is whatever the
	 * caller sets; each is null until set.
	 */
	private String end_date;
	private String start_date;
	private int type;

	public RequestSRTJ(String apiName) {
		super(apiName);
	}

	public String getEnd_date() {
		return end_date;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0) };
	}

	@Override
	public Type getResultType() {
		return ZKQInfo.class;
	}

	public String getStart_date() {
		return start_date;
	}

	public int getType() {
		return type;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public void setType(int type) {
		this.type = type;
	}
}
