/*
 * Describes a product line with price, counts and an exchange end date, and can be passed between
 * Android components as a Parcelable. writeToParcel writes the ten fields in a fixed order, which
 * the private Parcel constructor reads back, reached through CREATOR. The number field starts at 1
 * in every constructor except the Parcel one, which takes it from the parcel.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfo implements Parcelable {

	public int id;
	public int product_id;
	public String product_name;
	public String img_url;
	public String type;
	public double price;
	public int total_num;
	/**
	 * The initializer runs in both public constructors, so number is 1 unless changed.
	 */
	public int number = 1;
	public String discription;
	public String exchange_end_date;

	public ProductInfo() {

	}

	/**
	 * Sets only four fields; id, img_url, type, total_num and discription keep their defaults (0
	 * or null) and number stays 1.
	 */
	public ProductInfo(int product_id, String product_name, double price, String exchangeEndDate) {
		this.product_id = product_id;
		this.product_name = product_name;
		this.price = price;
		this.exchange_end_date = exchangeEndDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {

		@Override
		public ProductInfo createFromParcel(Parcel source) {
			return new ProductInfo(source);
		}

		@Override
		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(product_id);
		dest.writeString(product_name);
		dest.writeString(img_url);
		dest.writeString(type);
		dest.writeDouble(price);
		dest.writeInt(total_num);
		dest.writeInt(number);
		dest.writeString(discription);
		dest.writeString(exchange_end_date);
	}

	/**
	 * Private, so only CREATOR can call it; it reads fields in the order writeToParcel wrote them,
	 * including number, which overwrites the default of 1.
	 */
	private ProductInfo(Parcel source) {
		id = source.readInt();
		product_id = source.readInt();
		product_name = source.readString();
		img_url = source.readString();
		type = source.readString();
		price = source.readDouble();
		total_num = source.readInt();
		number = source.readInt();
		discription = source.readString();
		exchange_end_date = source.readString();
	}

	@Override
	public String toString() {
		// Covers eight fields but not discription or exchange_end_date; e.g. new ProductInfo(7,
		// "A", 2.5, null) yields "ProductInfo [id=0, product_id=7, product_name=A, img_url=null,
		// type=null, price=2.5, total_num=0, numbler=1]".
		return "ProductInfo [id=" + id + ", product_id=" + product_id + ", product_name=" + product_name + ", img_url="
				+ img_url + ", type=" + type + ", price=" + price + ", total_num=" + total_num + ", numbler=" + number
				+ "]";
	}
}
