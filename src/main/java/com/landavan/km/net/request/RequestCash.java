/*
 * Request whose result is a single BountyInfo, with a one-entry filter that pairs "data" with 0.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.BountyInfo;

import java.lang.reflect.Type;

public class RequestCash extends RequestBaseJson {

	public RequestCash(String actionURL) {
		super(actionURL);
	}

	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0)};
	}

	public Type getResultType() {
		return BountyInfo.class;
	}

}
