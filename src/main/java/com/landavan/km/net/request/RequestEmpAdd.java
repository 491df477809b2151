/*
 * Request for adding an employee. It carries a number, real name, mobile, auth, role id, role type
 * and two permission lists, plus an id field, and it declares no RF array or result Type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestEmpAdd extends RequestBaseJson {

	private String emp_no;
	private String real_name;
	private String mobile;
	private String auth;
	private String role_id;
	/**
	 * Both permission lists are single strings, so the caller must flatten a list into one string
	 * before calling setNormal_power_list or setCash_power_list.
	 */
	private String normal_power_list;
	private String cash_power_list;
	private String id;
	/**
	 * role_type is an int that reads 0 until set, while role_id is a string that starts null.
	 */
	private int role_type;

	public RequestEmpAdd(String url) {
		super(url);
	}

	public String getAuth() {
		return auth;
	}

	public String getCash_power_list() {
		return cash_power_list;
	}

	public String getEmp_no() {
		return emp_no;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNormal_power_list() {
		return normal_power_list;
	}

	public String getReal_name() {
		return real_name;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public String getRole_id() {
		return role_id;
	}

	public int getRole_type() {
		return role_type;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCash_power_list(String cash_power_list) {
		this.cash_power_list = cash_power_list;
	}

	public void setEmp_no(String emp_no) {
		this.emp_no = emp_no;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNormal_power_list(String normal_power_list) {
		this.normal_power_list = normal_power_list;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_type(int role_type) {
		this.role_type = role_type;
	}
}
