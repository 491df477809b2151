/*
 * Parameterless request whose response is described by the RF pair ("data", 0), ("rows", 1) and
 * read as an ArrayList of PromotionInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.PromotionInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestHDList extends RequestBaseJson {

	public RequestHDList(String url) {
		super(url);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	@Override
	public Type getResultType() {
		return new TypeToken<ArrayList<PromotionInfo>>() {
		}.getType();
	}

}
