/*
 * Pairs the overall commission description with the list of TCInfo rows; the constructor takes the
 * description first.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

/**
 * 提成实体model
 */

public class TCList {
	/**
	 * 提成信息
	 */
	public ArrayList<TCInfo> rows;
	/**
	 * 商家基本设置的提成设置内容
	 */
	public String commission_desc;

	public TCList(String commission_desc, ArrayList<TCInfo> rows) {
		super();
		this.commission_desc = commission_desc;
		this.rows = rows;
	}

}
