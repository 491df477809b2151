/*
 * Describes one sellable item and passes it through a Parcel. Eight fields travel: three ints,
 * three strings and two doubles, in one fixed order shared by writeToParcel and the Parcel
 * constructor. The no-argument constructor leaves every field null or 0 for callers that fill the
 * public fields directly.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SHSCInfo implements Parcelable {

	/**
	 * 商品id
	 */
	public int id;
	/**
	 * 商品类型（1：实物商品，2：虚拟商品）
	 */
	public int type;
	public String name;
	public String photo;
	/**
	 * 商品价格
	 */
	public double original;
	/**
	 * 用户购买价格
	 */
	public double current_price;
	/**
	 * 商品介绍 landing page
	 */
	public String desc_url;
	/**
	 * 库存
	 */
	public int stock;

	public SHSCInfo() {

	}

	/**
	 * Public, so code outside CREATOR can call it, but only on a Parcel positioned at data written
	 * by writeToParcel; reads must mirror that write order exactly.
	 */
	public SHSCInfo(Parcel in) {
		id = in.readInt();
		type = in.readInt();
		name = in.readString();
		photo = in.readString();
		original = in.readDouble();
		current_price = in.readDouble();
		desc_url = in.readString();
		stock = in.readInt();
	}

	public static final Creator<SHSCInfo> CREATOR = new Creator<SHSCInfo>() {
		@Override
		public SHSCInfo createFromParcel(Parcel in) {
			return new SHSCInfo(in);
		}

		@Override
		public SHSCInfo[] newArray(int size) {
			return new SHSCInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(photo);
		dest.writeDouble(original);
		dest.writeDouble(current_price);
		dest.writeString(desc_url);
		dest.writeInt(stock);
	}

}
