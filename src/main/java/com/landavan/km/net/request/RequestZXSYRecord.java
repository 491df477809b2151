/*
 * Queries a paged list of EmpRecordInfo at a caller-given URL, narrowed by account, deal type,
 * employee id, shop id and a start and end date. Callers set each value through its setter, and
 * the reply is located through "data" at 0 then "rows" at 1.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.EmpRecordInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestZXSYRecord extends RequestBaseJson{

	private String account;
	/**
	 * deal_type is a String here, while RequestZXSYRecordPrint holds deal_type as an int.
	 */
	private String deal_type;
	private String emp_id;
	private String end_date;
	/**
	 * page and pagesize start at 0 until set; no range check is made here.
	 */
	private int page;
	private int pagesize; 
	private String shop_id;
	private String start_date;
	
	public RequestZXSYRecord(String url) {
		super(url);
	}

	public String getAccount() {
		return account;
	}

	public String getDeal_type() {
		return deal_type;
	}

	public String getEmp_id() {
		return emp_id;
	}

	public String getEnd_date() {
		return end_date;
	}

	public int getPage() {
		return page;
	}

	public int getPagesize() {
		return pagesize;
	}

	@Override
	public RF[] getResponseFilter() {
		RF[] filter = {new RF("data", 0),new RF("rows", 1)};
		return filter;
	}

	@Override
	public Type getResultType() {
		Type arrayType = new TypeToken<ArrayList<EmpRecordInfo>>(){}.getType();
		return arrayType;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setDeal_type(String deal_type) {
		this.deal_type = deal_type;
	}

	public void setEmp_id(String emp_id) {
		this.emp_id = emp_id;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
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

	
}
