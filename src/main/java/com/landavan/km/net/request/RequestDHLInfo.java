/*
 * Parameterless request whose response is described by two RF entries and read as a list of
 * DHLInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.DHLInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestDHLInfo extends RequestBaseJson {

	public RequestDHLInfo(String url) {
		super(url);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	@Override
	public Type getResultType() {
		// A Gson TypeToken subclass is needed because a plain Class cannot keep the ArrayList
		// element type past erasure.
		return new TypeToken<ArrayList<DHLInfo>>() {
		}.getType();
	}

}
