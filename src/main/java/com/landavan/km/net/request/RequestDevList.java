/*
 * Parameterless request read as a list of the nested DevList.DevInfo type, unlike
 * RequestDYDevList, which maps its reply to a whole DevList.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.DevList;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestDevList extends RequestBaseJson {
	public RequestDevList(String url) {
		super(url);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	@Override
	public Type getResultType() {
		return new TypeToken<ArrayList<DevList.DevInfo>>() {
		}.getType();
	}
}
