/*
 * Carries an id plus a discount, a level name and a total consume value for a request to a
 * caller-given URL, with null returned for both response filter and result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestVIPEdit extends RequestBaseJson{

	public RequestVIPEdit(String url) {
		super(url);
	}

	/**
	 * discount and total_consume are strings, so whatever text the caller sets passes on unparsed;
	 * id stays 0 until setId.
	 */
	private String discount;
	private int id;
	private String level_name;
	private String total_consume;
	
	public String getDiscount() {
		return discount;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public int getId() {
		return id;
	}

	public String getLevel_name() {
		return level_name;
	}

	public String getTotal_consume() {
		return total_consume;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public void setTotal_consume(String total_consume) {
		this.total_consume = total_consume;
	}

}
