/*
 * Describes a request for an ACTInfo list, with a two-entry response filter and a generic list
 * result type.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.ACTInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestActData extends RequestBaseJson {

	public RequestActData(String actionURL) {
		super(actionURL);
	}

	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	public Type getResultType() {
		// The anonymous TypeToken subclass keeps the ArrayList element type, which a plain class
		// literal loses to erasure.
		return new TypeToken<ArrayList<ACTInfo>>() {}.getType();
	}

}
