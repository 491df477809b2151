/*
 * Parameterless request whose response is described by a single RF("data", 0) and mapped to one
 * DevList object, so a plain Class is enough.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.DevList;

import java.lang.reflect.Type;

public class RequestDYDevList extends RequestBaseJson {

	public RequestDYDevList(String url) {
		super(url);

	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		return DevList.class;
	}
}
