/*
 * Deletes one member card, identified by id and card type. Only the reply state matters, and
 * nothing is mapped.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

/**
 * 删除会员卡：卡 id 和卡类型。只看 state，不解析 data。
 */
public class RequestSJSPDel extends RequestBaseJson {
	private int id;
	private int type;

	public RequestSJSPDel(String act) {
		super(act);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public RF[] getResponseFilter() {
		// A null filter and a null type leave no result object for the success callback.
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}
}
