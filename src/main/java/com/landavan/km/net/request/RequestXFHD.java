/*
 * Holds seven string values for a request to a caller-given URL: a title, a description, a start
 * and an end date, a pay amount, a total number and a coupon list. It supplies neither a response
 * filter nor a result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestXFHD extends RequestBaseJson{

	public RequestXFHD(String url) {
		super(url);
	}

	/**
	 * coupon_list is one String, so a caller holding several coupons has to join them into text
	 * before calling setCoupon_list.
	 */
	private String coupon_list;
	private String description;
	/**
	 * Dates and amounts are kept exactly as given; nothing here checks the format or order of
	 * start_date and end_date.
	 */
	private String end_date;
	private String pay_amount;
	private String start_date;
	private String title;
	private String total_num;
	
	public String getCoupon_list() {
		return coupon_list;
	}

	public String getDescription() {
		return description;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getTitle() {
		return title;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setCoupon_list(String coupon_list) {
		this.coupon_list = coupon_list;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}
	
}
