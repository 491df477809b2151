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
		dest.writeFloat(discount);
		dest.writeInt(total);
	}

	public static final Parcelable.Creator<ZKQInfo> CREATOR = new Parcelable.Creator<ZKQInfo>() {

		@Override
		public ZKQInfo createFromParcel(Parcel source) {
			// Reads the float first, then the int, matching the write order.
			return new ZKQInfo(source.readFloat(), source.readInt());
		}

		@Override
		public ZKQInfo[] newArray(int size) {
			return new ZKQInfo[size];
		}
	};
}
