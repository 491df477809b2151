/*
 * Sends a RequestBaseJson request with no fields of its own and parses the data result as a single
 * GoodsSalesInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.GoodsSalesInfo;

import java.lang.reflect.Type;

public class RequestSaleStatistics extends RequestBaseJson {

	public RequestSaleStatistics(String apiName) {
		super(apiName);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0) };
	}

	@Override
	public Type getResultType() {
		return GoodsSalesInfo.class;
	}
}
