/*
 * Sends a RequestBaseJson request with no fields of its own and parses the data result as a single
 * TCInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.TCInfo;

import java.lang.reflect.Type;

public class RequestTCGET extends RequestBaseJson {

	public RequestTCGET(String apiName) {
		super(apiName);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0) };
	}

	@Override
	public Type getResultType() {
		return TCInfo.class;
	}
}
