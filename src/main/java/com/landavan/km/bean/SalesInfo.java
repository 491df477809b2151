/*
 * Describes one sale: delivery and buyer details, three float amounts and a list of purchased
 * products.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class SalesInfo {

	/**
	 * 订单id
	 */
	public int order_id;
	/**
	 * 订单编号
	 */
	public String order_sn;
	/**
	 * 快递公司编码
	 */
	public String code;
	/**
	 * 快递公司名称
	 */
	public String express_name;
	/**
	 * 快递号码
	 */
	public String express_sn;
	/**
	 * 顾客账号
	 */
	public String account;
	/**
	 * 订单留言
	 */
	public String message;
	/**
	 * 顾客联系人
	 */
	public String linkman;
	/**
	 * 顾客联系方式
	 */
	public String phone;
	/**
	 * 收货地址
	 */
	public String addr;
	/**
	 * 订单金额
	 */
	public float order_amount;
	/**
	 * 实收款
	 */
	public float pay_amount;
	/**
	 * 优惠金额
	 */
	public float coupon_fee;
	/**
	 * 交易时间
	 */
	public String trade_time;
	/**
	 * 产品信息
	 */
	public ArrayList<Product> product_list;

	/**
	 * Non-static inner class, so every Product belongs to an enclosing SalesInfo instance and
	 * cannot be created without one.
	 */
	public class Product {
		/**
		 * 产品名称
		 */
		public String product_name;
		/**
		 * 购买数量
		 */
		public int number;
		/**
		 * 产品价格
		 */
		public String price;
		public int is_deliver;
	}

	/**
	 * Returns a new empty Product tied to this SalesInfo, so outside code can make one without the
	 * outer.new syntax; it is not added to product_list.
	 */
	public Product getProduct() {
		return new Product();
	}

}
