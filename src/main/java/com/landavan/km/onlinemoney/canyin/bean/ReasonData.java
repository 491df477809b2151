/*
 * Serializable reason record holding merchant, shop and reason ids, a reason type, an order_num
 * value, the reason text and two long timestamps. Accessors follow the underscored field names,
 * except get_id and set_id, which map to AccountId.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 原因bean
 */
public class ReasonData implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 自动ID **/
	private int AccountId;
	/** 商户Id **/
	private int merchantid;
	/** 门店Id **/
	private int shop_id;
	/** 原因分类 1.退菜 2.赠菜 **/
	private int reason_type;
	/** 原因唯一编号 **/
	private int reason_id;
	/** 推送下单 **/
	private int order_num;
	/** 退菜或赠菜原因 **/
	private String reason;
	/** 创建时间 **/
	private long create_time;
	/** 修改时间 **/
	private long update_time;
	
	/**
	 * Fills only reason_type and reason. Every id, order_num and both timestamps stay 0 until
	 * their setters are called.
	 */
	public ReasonData(int reason_type, String reason) {
		this.reason_type = reason_type;
		this.reason = reason;
	}
	/**
	 * Creates an empty record with all numbers at 0 and reason null, to be filled through the
	 * setters.
	 */
	public ReasonData() {
		
	}
	public long getCreate_time() {
		return create_time;
	}
	public int getMerchantid() {
		return merchantid;
	}
	public int getOrder_num() {
		return order_num;
	}
	public String getReason() {
		return reason;
	}
	public int getReason_id() {
		return reason_id;
	}
	public int getReason_type() {
		return reason_type;
	}
	public int getShop_id() {
		return shop_id;
	}
	public long getUpdate_time() {
		return update_time;
	}
	/**
	 * Returns AccountId, so the id accessor name does not match its field.
	 */
	public int get_id() {
		return AccountId;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public void setMerchantid(int merchantid) {
		this.merchantid = merchantid;
	}
	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setReason_id(int reason_id) {
		this.reason_id = reason_id;
	}
	public void setReason_type(int reason_type) {
		this.reason_type = reason_type;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public void set_id(int id) {
		this.AccountId = id;
	}
	
	
}
