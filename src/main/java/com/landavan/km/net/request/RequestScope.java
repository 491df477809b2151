/*
 * Carries a district_id, given in the constructor, for a RequestBaseJson request whose result is
 * parsed as an ArrayList of CityInfo through a Gson TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.CityInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestScope extends RequestBaseJson {
	/**
	 * Kept as a String, not an int, matching the district_id field in RequestSHSCOrder.
	 */
	private String district_id;

	public RequestScope(String apiName, String district_id) {
		super(apiName);
		this.district_id = district_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0),new RF("rows", 1)};
	}

	@Override
	public Type getResultType() {
		return new TypeToken<ArrayList<CityInfo>>() {
		}.getType();
	}
}
