/*
 * Sends a RequestBaseJson request with no fields of its own and parses the data result as a single
 * ShopInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.ShopInfo;

import java.lang.reflect.Type;

public class RequestShopInfo extends RequestBaseJson {

	public RequestShopInfo(String apiName) {
		super(apiName);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0) };
	}

	@Override
	public Type getResultType() {
		return ShopInfo.class;
	}
}
