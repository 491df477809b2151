/*
 * Parameterless request whose response is described by RF("data", 0) and mapped to a single
 * LicenseInfo object.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.LicenseInfo;

import java.lang.reflect.Type;

public class RequestGetLicense extends RequestBaseJson {

	public RequestGetLicense(String url) {
		super(url);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		return LicenseInfo.class;
	}

}
