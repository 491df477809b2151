/*
 * Carries a phone number and an int type, both set through the constructor. It returns null for
 * the response filter and the result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestCaptcha extends RequestBaseJson {
	private String phone_num;
	private int type;

	/**
	 * The access token still comes from Prefs through super.
	 */
	public RequestCaptcha(String actionURL, String phone_num, int type) {
		super(actionURL);
		this.phone_num = phone_num;
		this.type = type;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	public RF[] getResponseFilter() {
		return null;
	}

	public Type getResultType() {
		return null;
	}

}
