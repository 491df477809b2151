/*
 * Sales figures for one item; the three counts are held as strings, so callers parse them.
 */
package com.landavan.km.bean;

public class SPXSInfo {
	/**
	 * 商品名称
	 */
	public String name;
	/**
	 * 现金券类型（1：团购券，2：优惠券）
	 */
	public int type;
	/**
	 * 商品累计销量
	 */
	public String total;
	/**
	 * 商品当前月销售量
	 */
	public String cur_month;
	/**
	 * 商品有效期内未兑现数量
	 */
	public String valid;
	
	/**
	 * Sets all five fields; no default constructor exists.
	 */
	public SPXSInfo(String name,int type,String total,String cur_month,String valid){
		this.name = name;
		this.type = type;
		this.total = total;
		this.cur_month = cur_month;
		this.valid = valid;
	}
}
