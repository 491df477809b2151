/*
 * Holds one set-meal record's id, name, sale state, sale price and creation time as plain fields,
 * each with a getter and setter and no checks. It implements Serializable, so an instance can pass
 * through Java object serialization as a whole.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 
 * <pre>
 * OrderSet:套餐
 * </pre>
 */
public class PackageInfoMain implements Serializable{

	/**
	 * Fixed stream version id. Java serialization compares it on read, so changing it stops
	 * earlier serialized instances from loading.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;
	
	private String setmealName;
	
	private int saleState;
	
	private double salePrice;
	
	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public int getSaleState() {
		return saleState;
	}

	public String getSetmealName() {
		return setmealName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public void setSaleState(int saleState) {
		this.saleState = saleState;
	}

	public void setSetmealName(String setmealName) {
		this.setmealName = setmealName;
	}
	
	


}
