package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录联系人（一个号码一条）；按首字母排序，"#" 排在最后
 */
public class Contact implements Parcelable, Comparable<Contact> {

	private long id;
	private String name;
	private String sortLetters;
	private String phone;

	public Contact(long id, String name, String sortLetters, String phone) {
		this.id = id;
		this.name = name;
		this.sortLetters = sortLetters;
		this.phone = phone;
	}

	protected Contact(Parcel in) {
		id = in.readLong();
		name = in.readString();
		sortLetters = in.readString();
		phone = in.readString();
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public int compareTo(Contact other) {
		boolean thisOther = "#".equals(sortLetters);
		boolean otherOther = "#".equals(other.sortLetters);
		if (thisOther != otherOther) {
			return thisOther ? 1 : -1;
		}
		int result = String.valueOf(sortLetters).compareTo(String.valueOf(other.sortLetters));
		return result != 0 ? result : String.valueOf(name).compareTo(String.valueOf(other.name));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(sortLetters);
		dest.writeString(phone);
	}

	public static final Creator<Contact> CREATOR = new Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			return new Contact(in);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
