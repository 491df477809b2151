/*
 * Carries six settings for a RequestBaseJson request that declares null for both its response
 * filter and its result type. The flags and the commission type are ints that default to 0. Money
 * and both commission amounts are Strings that default to null until set.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestTCSET extends RequestBaseJson {
	private int enable;
	private int is_vipcard_commission;
	/**
	 * Amounts are Strings, so a value such as 12.50 keeps its exact text instead of passing
	 * through a floating type.
	 */
	private String money;
	private int recharge_commission_type;
	private String recharge_commission;
	private String vipcard_commission;

	public RequestTCSET(String apiName) {
		super(apiName);
	}

	public int getEnable() {
		return enable;
	}

	public int getIs_vipcard_commission() {
		return is_vipcard_commission;
	}

	public String getMoney() {
		return money;
	}

	public String getRecharge_commission() {
		return recharge_commission;
	}

	public int getRecharge_commission_type() {
		return recharge_commission_type;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public String getVipcard_commission() {
		return vipcard_commission;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setIs_vipcard_commission(int is_vipcard_commission) {
		this.is_vipcard_commission = is_vipcard_commission;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRecharge_commission(String recharge_commission) {
		this.recharge_commission = recharge_commission;
	}

	public void setRecharge_commission_type(int recharge_commission_type) {
		this.recharge_commission_type = recharge_commission_type;
	}

	public void setVipcard_commission(String vipcard_commission) {
		this.vipcard_commission = vipcard_commission;
	}
}
