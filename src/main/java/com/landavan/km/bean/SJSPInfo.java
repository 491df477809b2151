/*
 * Describes one coupon or group-buy package: owner ids, status, prices, dates and three child
 * lists. The Parcel path carries only eight fields: id, product_name, package_name, type, img_url,
 * price, discount_price and total_num. Everything else, including merchant_id, shop_id, the dates
 * and all three lists, comes back null or 0 after a round trip.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SJSPInfo implements Parcelable {

	public String merchant_id;
	public String shop_id;
	/**
	 * 优惠券id
	 */
	public int id;

	/**
	 * 类型(团购券或者优惠券)
	 */
	public String type;
	/**
	 * 状态(1:待生效 2:已生效 3：已关闭，0：卖家暂停  -1：用户领用)
	 */
	public int status_code;
	/**
	 * 优惠券主题
	 */
	public String product_name;
	/**
	 * 完整名称
	 */
	public String package_name;
	/**
	 * 优惠券主题图
	 */
	public String img_url;
	/**
	 * 优惠券售价
	 */
	public double price;
	/**
	 * 优惠券折扣价
	 */
	public double discount_price;
	/**
	 * 发放总数
	 */
	public int total_num;

	/**
	 * 用户可用开始时间
	 */
	public String start_date;
	/**
	 * 截至日期
	 */
	public String end_date;
	/**
	 * 可以兑换的结束日期
	 */
	public String exchange_end_date;

	/**
	 * 规则描述
	 */
	public String discription;
	/**
	 * 1 固定总额兑换 2 自定义金额总额兑换
	 */
	public int exchange_type;
	/**
	 * 创建时间 格式"yyyy-mm-dd hh:mi:ss"
	 */
	public String create_time;

	/**
	 * 团购代金券列表
	 */
	public ArrayList<RuleInfo> rule_list;
	/**
	 * 优惠券
	 */
	public ArrayList<DiscountInfo> discount_list;
	/**
	 * 团购商品列表
	 */
	public ArrayList<ProductInfo> product_list;

	public SJSPInfo() {

	}

	/**
	 * Reads the string type after package_name and before img_url. This mirrors writeToParcel,
	 * where the same four strings sit between id and the two doubles.
	 */
	private SJSPInfo(Parcel in) {
		id = in.readInt();
		product_name = in.readString();
		package_name = in.readString();
		type = in.readString();
		img_url = in.readString();
		price = in.readDouble();
		discount_price = in.readDouble();
		total_num = in.readInt();
	}

	/**
	 * Android rebuilds instances through this creator; newArray returns an array of nulls.
	 */
	public static final Creator<SJSPInfo> CREATOR = new Creator<SJSPInfo>() {
		@Override
		public SJSPInfo createFromParcel(Parcel in) {
			return new SJSPInfo(in);
		}

		@Override
		public SJSPInfo[] newArray(int size) {
			return new SJSPInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the Parcel layout; changing it requires the same change in the
	 * private constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(product_name);
		dest.writeString(package_name);
		dest.writeString(type);
		dest.writeString(img_url);
		dest.writeDouble(price);
		dest.writeDouble(discount_price);
		dest.writeInt(total_num);
	}

}
