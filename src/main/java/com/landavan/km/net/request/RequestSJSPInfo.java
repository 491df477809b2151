/*
 * Carries an id, set in the constructor and changeable later, for a RequestBaseJson request whose
 * data result is parsed as a single SJSPInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.SJSPInfo;

import java.lang.reflect.Type;

public class RequestSJSPInfo extends RequestBaseJson {
	private int id;


	public RequestSJSPInfo(String apiName, int id) {
		super(apiName);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0) };
	}

	@Override
	public Type getResultType() {
		return SJSPInfo.class;
	}

	public void setId(int id) {
		this.id = id;
	}
}
