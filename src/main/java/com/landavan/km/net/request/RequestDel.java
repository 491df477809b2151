/*
 * Request holding a single string id, set through setId, that returns null for both the RF array
 * and the result Type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestDel extends RequestBaseJson {
	private String id;

	public RequestDel(String url) {
		super(url);
	}

	public String getId() {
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

	public void setId(String id) {
		this.id = id;
	}

}
