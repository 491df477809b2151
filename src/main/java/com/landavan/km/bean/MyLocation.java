package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图上选定的门店位置：地址和经纬度。
 */
public class MyLocation implements Parcelable {

	private String address;
	private double longitude;
	private double latitude;

	public MyLocation() {
	}

	protected MyLocation(Parcel in) {
		address = in.readString();
		longitude = in.readDouble();
		latitude = in.readDouble();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
	}

	public static final Creator<MyLocation> CREATOR = new Creator<MyLocation>() {
		@Override
		public MyLocation createFromParcel(Parcel in) {
			return new MyLocation(in);
		}

		@Override
		public MyLocation[] newArray(int size) {
			return new MyLocation[size];
		}
	};
}
