/*
 * Request scoped by an employee id and a start/end date range. Its response is described by a
 * single RF("data", 0) and mapped to one EmpBBInfo object rather than to a list.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.EmpBBInfo;

import java.lang.reflect.Type;

public class RequestEmpBB extends RequestBaseJson {
	private String start_date;
	private String end_date;
	private String emp_id;

	public RequestEmpBB(String url) {
		super(url);
	}

	public String getEmp_id() {
		return emp_id;
	}

	public String getEnd_date() {
		return end_date;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		// A plain Class is enough here because the result type is not generic.
		return EmpBBInfo.class;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setEmp_id(String emp_id) {
		this.emp_id = emp_id;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

}
