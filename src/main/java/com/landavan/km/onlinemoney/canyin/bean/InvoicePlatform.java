/*
 * Holds the code and name of one invoicing platform as a Serializable value with the default,
 * class-derived serialVersionUID.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 开票平台信息的JavaBean
 *
 */
public class InvoicePlatform implements Serializable {
	
	private String Code;
	
	private String Name;
	
	public String getCode() {
		return Code;
	}
	
	public String getName() {
		return Name;
	}
	
	public void setCode(String code) {
		Code = code;
	}
	
	public void setName(String name) {
		Name = name;
	}
}
