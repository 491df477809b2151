package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省、市、区（以及行业、经营范围、银行等列表项）：id 和名称。
 */
public class CityInfo implements Parcelable {

	private String id;
	private String name;

	public CityInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	protected CityInfo(Parcel in) {
		id = in.readString();
		name = in.readString();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
	}

	public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
		@Override
		public CityInfo createFromParcel(Parcel in) {
			return new CityInfo(in);
		}

		@Override
		public CityInfo[] newArray(int size) {
			return new CityInfo[size];
		}
	};
}
