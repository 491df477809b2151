/*
 * Sends a shop id to a caller-given URL and reads the reply as a single ACTInfo under the filter
 * entry "data" at 0; shop_id stays null until setShop_id.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.ACTInfo;

import java.lang.reflect.Type;

public class RequestZXSYQueryCZAmount extends RequestBaseJson{

	private String shop_id;
	
	public RequestZXSYQueryCZAmount(String url) {
		super(url);
	}

	@Override
	public RF[] getResponseFilter() {
		RF[] filter = {new RF("data", 0)};
		return filter;
	}

	@Override
	public Type getResultType() {
		return ACTInfo.class;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	
}
