/*
 * Submits a withdrawal of the given type. Success depends only on the reply state.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

/**
 * 申请提现：type 为提现类型。只看 state，不解析 data。
 */
public class RequestKMJSTX extends RequestBaseJson {
	private int type;

	public RequestKMJSTX(String act) {
		super(act);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public RF[] getResponseFilter() {
		// With no filter and no type, no result object is mapped from the reply.
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}
}
