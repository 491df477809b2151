/*
 * Describes a request to a caller-given URL whose reply is read as an ArrayList of CityInfo, found
 * through the filter entries "data" at 0 then "rows" at 1.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.CityInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestTrade extends RequestBaseJson{

	public RequestTrade(String url) {
		super(url);
	}

	@Override
	public Type getResultType() {
		Type arrayType = new TypeToken<ArrayList<CityInfo>>(){}.getType();
		return arrayType;
	}

	@Override
	public RF[] getResponseFilter() {
		RF[] filter = {new RF("data", 0),new RF("rows", 1)};
		return filter;
	}
}
