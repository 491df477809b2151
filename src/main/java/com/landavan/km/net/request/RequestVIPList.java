/*
 * Requests a list from a caller-given URL and reads the reply as an ArrayList of HYDJInfo, reached
 * through the filter entries "data" at 0 and "rows" at 1.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.HYDJInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestVIPList extends RequestBaseJson{

	public RequestVIPList(String url) {
		super(url);
	}

	@Override
	public RF[] getResponseFilter() {
		RF[] filter = {new RF("data", 0),new RF("rows", 1)};
		return filter;
	}

	@Override
	public Type getResultType() {
		Type arrayType = new TypeToken<ArrayList<HYDJInfo>>(){}.getType();
		return arrayType;
	}

}
