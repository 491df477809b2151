/*
 * Holds the result of a card pre-authorization operation, with private fields and plain getters
 * and setters. All fields are strings except cmd, including the amount, so numeric use needs
 * parsing by the caller. The existing comments mark fields that only some results carry; their
 * getters return null when a result did not set them. No method validates or converts values.
 */
package com.landavan.km.bean;

public class PreAuthorizationInfo {
	private String amount;//授权金额 回退或消费返回才有
	private String order_id;
	private String deal_time;
	private String bank_account;//银行卡号
	private String bank_name;//银行名称
	private String auth_no;//授权码  回退或消费返回才有
	private String expire_date;//有效期 消费返回才有
	/**
	 * The batch, voucher and bills_* fields are all stored as text and copied through unchanged.
	 */
	private String batch_no;
	private String bills_merc_name;
	private String voucher_no;
	private String bills_mid;
	private String bills_device_code;
	private String origin_order_id;//原订单号	回退返回才有
	private String bills_order_id;
	/**
	 * cmd is the only int field and defaults to 0 when never set.
	 */
	private int cmd;
	 
	
	
	/**
	 * Returns the amount text exactly as stored, e.g. "12.50" stays a string; converting it is up
	 * to the caller.
	 */
	public String getAmount() {
		return amount;
	}
	public String getAuth_no() {
		return auth_no;
	}
	public String getBank_account() {
		return bank_account;
	}
	public String getBank_name() {
		return bank_name;
	}
	public String getBatch_no() {
		return batch_no;
	}
	public String getBills_device_code() {
		return bills_device_code;
	}
	public String getBills_merc_name() {
		return bills_merc_name;
	}
	public String getBills_mid() {
		return bills_mid;
	}
	public String getBills_order_id() {
		return bills_order_id;
	}
	public int getCmd() {
		return cmd;
	}
	public String getDeal_time() {
		return deal_time;
	}
	public String getExpire_date() {
		return expire_date;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getOrigin_order_id() {
		return origin_order_id;
	}
	public String getVoucher_no() {
		return voucher_no;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setAuth_no(String auth_no) {
		this.auth_no = auth_no;
	}
	public void setBank_account(String bank_account) {
		this.bank_account = bank_account;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public void setBatch_no(String batch_no) {
		this.batch_no = batch_no;
	}
	public void setBills_device_code(String bills_device_code) {
		this.bills_device_code = bills_device_code;
	}
	public void setBills_merc_name(String bills_merc_name) {
		this.bills_merc_name = bills_merc_name;
	}
	public void setBills_mid(String bills_mid) {
		this.bills_mid = bills_mid;
	}
	public void setBills_order_id(String bills_order_id) {
		this.bills_order_id = bills_order_id;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}
	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setOrigin_order_id(String origin_order_id) {
		this.origin_order_id = origin_order_id;
	}
	public void setVoucher_no(String voucher_no) {
		this.voucher_no = voucher_no;
	}
	
}
