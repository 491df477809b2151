/*
 * Carries two strings, cz and zs, for a RequestBaseJson request that returns null from both
 * getResponseFilter and getResultType.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestShare extends RequestBaseJson {
	private String cz;
	private String zs;

	public RequestShare(String apiName) {
		super(apiName);
	}

	public String getCz() {
		return cz;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public String getZs() {
		return zs;
	}

	public void setCz(String cz) {
		this.cz = cz;
	}

	public void setZs(String zs) {
		this.zs = zs;
	}
}
