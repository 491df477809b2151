/*
 * Request carrying two int flags, is_print and is_cloud_print; it declares no RF array or result
 * Type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestDY extends RequestBaseJson {

	private int is_print;
	private int is_cloud_print;

	public RequestDY(String url) {
		super(url);
	}

	/**
	 * Convenience constructor that sets is_print up front, while is_cloud_print stays 0 until
	 * setIs_cloud_print is called.
	 */
	public RequestDY(String url, int is_print) {
		super(url);
		this.is_print = is_print;
	}

	public int getIs_cloud_print() {
		return is_cloud_print;
	}

	public int getIs_print() {
		return is_print;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public void setIs_cloud_print(int is_cloud_print) {
		this.is_cloud_print = is_cloud_print;
	}

	public void setIs_print(int is_print) {
		this.is_print = is_print;
	}
}
