/*
 * Describes an order with an amount, status codes, a consignee and a list of items, kept in public
 * fields. OrderItem and Consignee are non-static inner classes, so building one in code needs an
 * OrderDetail instance, as in detail.new OrderItem().
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class OrderDetail {
	public int id;
	public double amount;
	public int order_status;
	public int order_type;
	public Consignee consignee;
	public double reward_balance;
	/**
	 * It is null until assigned, since no constructor creates the list.
	 */
	public ArrayList<OrderItem> order_item;
	
	public class OrderItem{
		public int buybehavior;
		public int buycycle;
		public boolean canupgrade;
		public String name;
		public String photo_url;
		public double price;
		public int total;
		public int type;
	}
	
	public class Consignee {
		public String consignee;
		public String consigneemobile;
		public String consigneeaddress;
		public int id;
	}
}
