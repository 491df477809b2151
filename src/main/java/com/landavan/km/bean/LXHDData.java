/*
 * Carries one result record with order, count and balance fields, and can move between Android
 * components through Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order and with the same types.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LXHDData implements Parcelable {
	public String order_sn;
	public int sms_number;
	public String total_fee;
	public String balance;
	public int id;
	public int number;
	public int errornumber;
	public String erroraccount;

	public LXHDData() {

	}

 

	@Override
	public int describeContents() {
		return 0;
	}

 
	/**
	 * Rebuilds an object from a parcel through the protected constructor, and makes arrays for
	 * typed reads.
	 */
	public static final Creator<LXHDData> CREATOR = new Creator<LXHDData>() {

		public LXHDData createFromParcel(Parcel source) {
			return new LXHDData(source);
		}

		public LXHDData[] newArray(int size) {
			return new LXHDData[size];
		}
	};

 

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 
		 dest.writeString(order_sn);
		 dest.writeInt(sms_number);
		 dest.writeString(total_fee);
		 dest.writeString(balance);
		 dest.writeInt(id);
		 dest.writeInt(number);
		 dest.writeInt(errornumber);
		 dest.writeString(erroraccount);
		 
	}

 

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
	 * shifts every later value into the wrong field.
	 */
	protected LXHDData(Parcel source) {
		 order_sn = source.readString();
		 sms_number = source.readInt();
		 total_fee = source.readString();
		 balance = source.readString();
		 
		 
		 id = source.readInt();
		 number = source.readInt();
		 errornumber = source.readInt();
		 erroraccount = source.readString();
		 
	}

}
