/*
 * Uses the same RF pair and ArrayList<EmployeeInfo> result type as RequestEmpList; only the URL
 * given to the constructor sets it apart.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.EmployeeInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestEmpRole extends RequestBaseJson {

	public RequestEmpRole(String url) {
		super(url);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	@Override
	public Type getResultType() {
		return new TypeToken<ArrayList<EmployeeInfo>>() {
		}.getType();
	}
}
