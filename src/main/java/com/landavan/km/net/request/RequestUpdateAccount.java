/*
 * Holds six string values for an account update: a phone number, an old and a new mobile number
 * with one code each, and a separate verify code, all set through setters. Both overrides return
 * null, so this request gives the parent no result type and no response filter.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestUpdateAccount extends RequestBaseJson{

	/**
	 * Each field starts null and nothing links them, so every value the call needs has to be set
	 * on its own.
	 */
	private String phone_num;
	private String newMobile;
	private String verifyCode;
	private String oldvalidCode;
	private String oldMobile;
	private String newvalidCode;
	
	public RequestUpdateAccount(String url) {
		super(url);

	}

	public String getNewMobile() {
		return newMobile;
	}

	public String getNewvalidCode() {
		return newvalidCode;
	}

	public String getOldMobile() {
		return oldMobile;
	}

	public String getOldvalidCode() {
		return oldvalidCode;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setNewMobile(String newMobile) {
		this.newMobile = newMobile;
	}

	public void setNewvalidCode(String newvalidCode) {
		this.newvalidCode = newvalidCode;
	}

	public void setOldMobile(String oldMobile) {
		this.oldMobile = oldMobile;
	}

	public void setOldvalidCode(String oldvalidCode) {
		this.oldvalidCode = oldvalidCode;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

}
