package com.landavan.km.net.request;

import com.b.a.a.q;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Holds two separate parameter sets. getParams1 and setParams1 read and write params_canyin, not
 * params.
 */
public class RequestFile extends RequestBaseJson {
	private HashMap params;
	private q params_canyin;

	public RequestFile(String url) {
		super(url);
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public q getParams1() {
		return params_canyin;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public void setParams(HashMap params) {
		this.params = params;
	}

	public void setParams1(q params_canyin) {
		this.params_canyin = params_canyin;
	}

}
