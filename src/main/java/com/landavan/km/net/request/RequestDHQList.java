/*
 * Paged query filtered by shop, id, employee, type and a start/end date range, all held as
 * strings, with page and pagesize held as ints. Its response is described by the RF pair ("data",
 * 0), ("rows", 1) and read as an ArrayList of DHQInfo through a Gson TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.DHQInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestDHQList extends RequestBaseJson {

	private String shop_id;
	private String id;
	private String emp_id;
	private String type;
	/**
	 * Dates are kept as plain strings, and this class does no parsing or format check on them.
	 */
	private String start_date;
	private String end_date;

	/**
	 * page and pagesize read as 0 when their setters are not called.
	 */
	private int page;
	private int pagesize;

	public RequestDHQList(String url) {
		super(url);
	}

	public String getEmp_id() {
		return emp_id;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getId() {
		return id;
	}

	public int getPage() {
		return page;
	}

	public int getPagesize() {
		return pagesize;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	@Override
	public Type getResultType() {
		return new TypeToken<ArrayList<DHQInfo>>() {
		}.getType();
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getType() {
		return type;
	}

	public void setEmp_id(String emp_id) {
		this.emp_id = emp_id;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public void setType(String type) {
		this.type = type;
	}

}
