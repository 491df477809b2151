/*
 * Carries only an id for a RequestBaseJson request; it declares null as both its response filter
 * and its result type, and id stays 0 until setId is called.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestSetConsigneeDefult extends RequestBaseJson {
	private int id;


	public RequestSetConsigneeDefult(String apiName) {
		super(apiName);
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

	public void setId(int id) {
		this.id = id;
	}
}
