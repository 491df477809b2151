/*
 * Plain holder for a payment's fields: a cmd code, an amount with coupon and member discount
 * amounts, a user, a coupon id and type, and two transaction identifiers. Everything is set field
 * by field through setters, and nothing ties the amounts together.
 */
package com.landavan.km.net.request;

public class RequestZXSYXJZF {
	private int cmd;
	/**
	 * Money values are Strings, so amount and both discounts pass on as the text the caller sets,
	 * unparsed.
	 */
	private String amount;
	private int user_id;
	private String coupon_discount_amount;
	private String mem_discount_amount;
	/**
	 * The int ids and coupon_type default to 0 when their setters are not called.
	 */
	private int coupon_id;
	private String out_trade_no;
	private String paid_platform_tran_id;
	private int coupon_type;

	public String getAmount() {
		return amount;
	}

	public int getCmd() {
		return cmd;
	}

	public String getCoupon_discount_amount() {
		return coupon_discount_amount;
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public int getCoupon_type() {
		return coupon_type;
	}

	public String getMem_discount_amount() {
		return mem_discount_amount;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getPaid_platform_tran_id() {
		return paid_platform_tran_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setCoupon_discount_amount(String coupon_discount_amount) {
		this.coupon_discount_amount = coupon_discount_amount;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}

	public void setMem_discount_amount(String mem_discount_amount) {
		this.mem_discount_amount = mem_discount_amount;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setPaid_platform_tran_id(String paid_platform_tran_id) {
		this.paid_platform_tran_id = paid_platform_tran_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
