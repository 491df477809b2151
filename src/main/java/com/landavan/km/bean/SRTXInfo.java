/*
 * Pairs a total with a list of HYInfo rows. The constructor and setRows store the caller's list
 * reference, so later changes to that list show through getRows.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class SRTXInfo {

	/**
	 * 商家可提现总金额
	 */
	private int total;
	/**
	 * 查询结果
	 */
	private ArrayList<HYInfo> rows;

	public SRTXInfo(int total, ArrayList<HYInfo> rows) {
		super();
		this.total = total;
		this.rows = rows;
	}

	public ArrayList<HYInfo> getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}

	public void setRows(ArrayList<HYInfo> rows) {
		this.rows = rows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
