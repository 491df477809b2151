/*
 * Carries a data string and an id for a RequestBaseJson request; getResponseFilter and
 * getResultType both return null, so no response filter or result type is declared.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestSJSPData extends RequestBaseJson {

	private String data;
	private int id;

	public RequestSJSPData(String apiName) {
		super(apiName);
	}

	public String getData() {
		return data;
	}

	public int getId() {
		return id;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setId(int id) {
		this.id = id;
	}
}
