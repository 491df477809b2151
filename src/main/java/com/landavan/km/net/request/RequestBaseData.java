/*
 * Concrete request with no extra fields, returning null for both the response filter and the
 * result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestBaseData extends RequestBaseJson {

	public RequestBaseData(String actionURL) {
		super(actionURL);
	}

	public RF[] getResponseFilter() {
		return null;
	}

	public Type getResultType() {
		return null;
	}

}
