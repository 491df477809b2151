/*
 * Holds one order and passes part of it through a Parcel. Only six fields travel: orderid,
 * ordersn, name, amount, status and total. After a round trip, log, ctime and the other strings
 * come back null, and type, paypath and cur_price come back 0.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SHSCOrderInfo implements Parcelable {

	/**
	 * 订单ID
	 */
	public int orderid;
	/**
	 * 用户支付时长(单位：秒)
	 */
	public String log;
	/**
	 * 订单编号
	 */
	public String ordersn;
	/**
	 * 商品名称
	 */
	public String name;
	/**
	 * 购买数量
	 */
	public int amount;
	/**
	 * 订单状态（1:待支付 2:已支付 8:已关闭）
	 */
	public int status;
	/**
	 * 下单时间
	 */
	public String ctime;
	/**
	 * 用户支付总金额
	 */
	public double total;
	/**
	 * 订单类型（1：实物商品，2：虚拟商品）
	 */
	public int type;
	
	/**
	 * 用户支付使用的支付方式（1:微信 2:支付宝）
	 */
	public int paypath;
	
	/**
	 * 现价
	 */
	public double cur_price;
	
	public SHSCOrderInfo() {

	}

	/**
	 * Sets nine fields; paypath and cur_price stay 0, and log is assigned last even though it is
	 * declared second.
	 */
	public SHSCOrderInfo(int orderid, String ordersn, String name, int amount,
			int status, String ctime, double total, int type,String log) {
		super();
		this.orderid = orderid;
		this.ordersn = ordersn;
		this.name = name;
		this.amount = amount;
		this.status = status;
		this.ctime = ctime;
		this.total = total;
		this.type = type;
		this.log = log;
	}

	/**
	 * Reads int, two strings, two ints, then a double, matching writeToParcel; the fields it skips
	 * keep their defaults.
	 */
	public SHSCOrderInfo(Parcel in) {
		orderid = in.readInt();
		ordersn = in.readString();
		name = in.readString();
		amount = in.readInt();
		status = in.readInt();
		total = in.readDouble();
	}

	public static final Creator<SHSCOrderInfo> CREATOR = new Creator<SHSCOrderInfo>() {
		@Override
		public SHSCOrderInfo createFromParcel(Parcel in) {
			return new SHSCOrderInfo(in);
		}

		@Override
		public SHSCOrderInfo[] newArray(int size) {
			return new SHSCOrderInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(orderid);
		dest.writeString(ordersn);
		dest.writeString(name);
		dest.writeInt(amount);
		dest.writeInt(status);
		dest.writeDouble(total);
	}

}
