/*
 * Request holding caller-built parameters in two forms, a raw HashMap and a loopj RequestParams,
 * each with its own setter and getter. Both start null, and the request declares no RF array or
 * result Type.
 */
package com.landavan.km.net.request;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RequestFile extends RequestBaseJson {
	private HashMap params;
	private RequestParams params_canyin;

	public RequestFile(String url) {
		super(url);
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public RequestParams getParams1() {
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

	public void setParams1(RequestParams params_canyin) {
		this.params_canyin = params_canyin;
	}

}
