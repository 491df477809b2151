/*
 * Carries an amount with receipt and pay_method options for a RequestBaseYY request and parses the
 * data result as a single PayInfo, the same result type as RequestSHSCPay.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.PayInfo;

import java.lang.reflect.Type;

public class RequestSHSCZHCZ extends RequestBaseYY {
	/**
	 * Held as a double, unlike the int amount in RequestSHSCOrder, so a fractional value such as
	 * 12.5 is stored as given.
	 */
	private double amount;
	private String email;
	/**
	 * An int flag rather than a boolean; it stays 0 until setIf_need_receipt is called.
	 */
	private int if_need_receipt;
	private int pay_method;
	private String receipt_title;
	private int receipt_type;

	public double getAmount() {
		return amount;
	}

	public String getEmail() {
		return email;
	}

	public int getIf_need_receipt() {
		return if_need_receipt;
	}

	public int getPay_method() {
		return pay_method;
	}

	public String getReceipt_title() {
		return receipt_title;
	}

	public int getReceipt_type() {
		return receipt_type;
	}

	public RequestSHSCZHCZ(String apiName) {
		super(apiName);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0) };
	}

	@Override
	public Type getResultType() {
		return PayInfo.class;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIf_need_receipt(int if_need_receipt) {
		this.if_need_receipt = if_need_receipt;
	}

	public void setPay_method(int pay_method) {
		this.pay_method = pay_method;
	}

	public void setReceipt_title(String receipt_title) {
		this.receipt_title = receipt_title;
	}

	public void setReceipt_type(int receipt_type) {
		this.receipt_type = receipt_type;
	}
}
