/*
 * Request whose result is a single BankInfo, with a one-entry filter that pairs "data" with 0.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.BankInfo;

import java.lang.reflect.Type;

public class RequestBank extends RequestBaseJson {

	public RequestBank(String actionURL) {
		super(actionURL);
	}

	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0)};
	}

	public Type getResultType() {
		return BankInfo.class;
	}

}
