/*
 * Holds either a name with a number or an amount with a reward, depending on which constructor is
 * used, but parcels only the name and the number.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定货篮商品实体
 */

public class DHSPInfo implements Parcelable {
	public String name;//广告宣传
	public int number;
	public String amount;//打赏金额
	public String reward;//打赏红包

	public DHSPInfo(String name, int number) {
		this.name = name;
		this.number = number;
	}

	/**
	 * The two public constructors differ only in the type of the second argument: an int picks the
	 * name form, a String picks this one.
	 */
	public DHSPInfo(String amount, String reward) {
		this.amount = amount;
		this.reward = reward;
	}

	/**
	 * amount and reward are never written or read, so after a Parcel round trip they are null even
	 * if they were set before.
	 */
	private DHSPInfo(Parcel in) {
		name = in.readString();
		number = in.readInt();
	}

	public static final Creator<DHSPInfo> CREATOR = new Creator<DHSPInfo>() {
		@Override
		public DHSPInfo createFromParcel(Parcel in) {
			return new DHSPInfo(in);
		}

		@Override
		public DHSPInfo[] newArray(int size) {
			return new DHSPInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(number);
	}
}
