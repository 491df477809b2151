/*
 * Request for one employee by id, mapped through RF("data", 0) to a single EmployeeInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.EmployeeInfo;

import java.lang.reflect.Type;

public class RequestEmpInfo extends RequestBaseJson {

	private String id;

	/**
	 * Unlike most requests here, this one takes the id at construction, and setId can still
	 * replace it later.
	 */
	public RequestEmpInfo(String url, String id) {
		super(url);
		this.id = id;

	}

	public String getId() {
		return id;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		return EmployeeInfo.class;
	}

	public void setId(String id) {
		this.id = id;
	}

}
