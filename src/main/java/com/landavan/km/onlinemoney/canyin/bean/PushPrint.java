/*
 * Holds a business id and a pay id as strings and an order id and a shop id as ints. The
 * capitalised fields are reached through plain getters and setters. The string fields are null
 * until set.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class PushPrint {
	
	private String BusinessId;
	
	private int OrderId;
	
	private String PayId;
	
	private int ShopId;

	public String getBusinessId() {
		return BusinessId;
	}

	public int getOrderId() {
		return OrderId;
	}

	public String getPayId() {
		return PayId;
	}

	public int getShopId() {
		return ShopId;
	}

	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public void setPayId(String payId) {
		PayId = payId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}
	
	

}
