/*
 * Pairs a count with a price, plus a first-coupon flag and a sales total, and passes them through
 * a Parcel. The two-argument constructor leaves the flag at 0 and the total null.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RuleInfo implements Parcelable {

	public int number;
	public double price;

	/**
	 * 是否是首次团购券
	 */
	public int is_first_group_coupon;
	/**
	 * 销售总金额
	 */
	public String group_coupon_fee;

	/**
	 * Reads int, double, int, string, the same order writeToParcel writes; the two methods must
	 * change together.
	 */
	private RuleInfo(Parcel in) {
		number = in.readInt();
		price = in.readDouble();
		is_first_group_coupon = in.readInt();
		group_coupon_fee = in.readString();
	}

	public RuleInfo() {

	}

	public RuleInfo(int number, double price) {
		this.number = number;
		this.price = price;
	}

	public static final Creator<RuleInfo> CREATOR = new Creator<RuleInfo>() {
		@Override
		public RuleInfo createFromParcel(Parcel in) {
			return new RuleInfo(in);
		}

		@Override
		public RuleInfo[] newArray(int size) {
			return new RuleInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Only number and price appear here; the coupon flag and fee are left out.
		return "RuleInfo [numble=" + number + ", price=" + price + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(number);
		dest.writeDouble(price);
		dest.writeInt(is_first_group_coupon);
		dest.writeString(group_coupon_fee);
	}

}
