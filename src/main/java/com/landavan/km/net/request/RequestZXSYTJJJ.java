/*
 * Plain holder for a cmd code, a phone number and a float amount.
 */
package com.landavan.km.net.request;

public class RequestZXSYTJJJ {
	private int cmd;
	private String phone_num;
	private float amount;
	
	public float getAmount() {
		return amount;
	}
	public int getCmd() {
		return cmd;
	}
	/**
	 * The accessors are named Phone although the field is phone_num.
	 */
	public String getPhone() {
		return phone_num;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public void setPhone(String phone_num) {
		this.phone_num = phone_num;
	}
	
}
