/*
 * Parameterless request read as an ArrayList of ShopGoodsBean.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.ShopGoodsBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestGoodsInfo extends RequestBaseJson {

	public RequestGoodsInfo(String url) {
		super(url);

	}

	@Override
	public RF[] getResponseFilter() {
		// Unlike the list requests that pass ("data", 0) and then ("rows", 1), this one passes a
		// single RF("data", 1).
		return new RF[]{new RF("data", 1)};
	}

	@Override
	public Type getResultType() {

		return new TypeToken<ArrayList<ShopGoodsBean>>() {
		}.getType();
	}

}
