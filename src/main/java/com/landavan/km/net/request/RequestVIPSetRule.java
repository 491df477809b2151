/*
 * Sets the member-level rule type. Only the reply state is checked, and no data is mapped.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

/**
 * 设置会员等级规则：type 1 累计消费满，2 单笔充值满。只看 state，不解析 data。
 */
public class RequestVIPSetRule extends RequestBaseJson {
	/**
	 * 1 selects cumulative spending and 2 single top-up; other values are sent unchecked.
	 */
	private int type;

	public RequestVIPSetRule(String act) {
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
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}
}
