/*
 * Holds one discount record, a float discount, an int total and four strings, and passes it
 * between Android components as a Parcelable. The constructor sets only discount and total, so the
 * strings stay null until assigned. The Creator rebuilds an object by calling that constructor and
 * then filling in the strings.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZKQInfo implements Parcelable {
	public float discount;
	public String mobile;
	public String amount;
	public int total;
	public String product_name;
	public String deal_time;

	public ZKQInfo(float discount, int total) {
		super();
		this.discount = discount;
		this.total = total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence float, int, then mobile, amount, product_name and deal_time must match
		// createFromParcel, because swapping two string writes would misread values without any
		// error.
		dest.writeFloat(discount);
		dest.writeInt(total);
		dest.writeString(mobile);
		dest.writeString(amount);
		dest.writeString(product_name);
		dest.writeString(deal_time);
	}

	public static final Parcelable.Creator<ZKQInfo> CREATOR = new Parcelable.Creator<ZKQInfo>() {

		@Override
		public ZKQInfo createFromParcel(Parcel source) {
			// Reads the float first, then the int, then the strings, matching the write order.
			ZKQInfo info = new ZKQInfo(source.readFloat(), source.readInt());
			info.mobile = source.readString();
			info.amount = source.readString();
			info.product_name = source.readString();
			info.deal_time = source.readString();
			return info;
		}

		@Override
		public ZKQInfo[] newArray(int size) {
			return new ZKQInfo[size];
		}
	};
}
