/*
 * Holds a member's identity, points, coupon and the two discount amounts, and can be passed
 * between Android components as a Parcelable. writeToParcel writes the nine fields in a fixed
 * order, and the Parcel constructor reads them back in that same order through CREATOR. The
 * getters and setters copy values with no checks, so a default-built object holds zeros and null
 * strings until it is filled in.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberInfo implements Parcelable {
	private int user_id; 
	private int coupon_id; 
	private int coupon_type; 
	private int point; 
	private String mobile; 
	private String real_name; 
	private String level_name; 
	/**
	 * Both discount amounts are floats, and they pass through the parcel as floats
	 * (writeFloat/readFloat), so a value such as 0.1 comes back as the same float approximation.
	 */
	private float mem_discount_amount; 
	private float coupon_discount_amount;
	public MemberInfo() {
		
	}

	public float getCoupon_discount_amount() {
		return coupon_discount_amount;
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public int getCoupon_type() {
		return coupon_type;
	}

	public String getLevel_name() {
		return level_name;
	}

	public float getMem_discount_amount() {
		return mem_discount_amount;
	}

	public String getMobile() {
		return mobile;
	}

	public int getPoint() {
		return point;
	}

	public String getReal_name() {
		return real_name;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setCoupon_discount_amount(float coupon_discount_amount) {
		this.coupon_discount_amount = coupon_discount_amount;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public void setMem_discount_amount(float mem_discount_amount) {
		this.mem_discount_amount = mem_discount_amount;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) { 
		// Write order: four ints, three strings, two floats. The Parcel constructor below relies
		// on exactly this sequence.
		dest.writeInt(user_id); 
		dest.writeInt(coupon_id); 
		dest.writeInt(coupon_type); 
		dest.writeInt(point); 
		dest.writeString(mobile);
		dest.writeString(real_name);
		dest.writeString(level_name);
		dest.writeFloat(mem_discount_amount);
		dest.writeFloat(coupon_discount_amount);		
	}

	/**
	 * Needed by Parcel readers to rebuild MemberInfo objects; it hands each parcel to the
	 * protected constructor.
	 */
	public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {

		@Override
		public MemberInfo createFromParcel(Parcel source) {
			return new MemberInfo(source);
		}

		@Override
		public MemberInfo[] newArray(int size) {
			return new MemberInfo[size];
		}

	};

	/**
	 * Reads in the same order writeToParcel wrote; adding a field means inserting it at the same
	 * position on both sides.
	 */
	protected MemberInfo(Parcel source) {
		user_id = source.readInt(); 
		coupon_id = source.readInt(); 
		coupon_type = source.readInt(); 
		point = source.readInt(); 
		mobile = source.readString();
		real_name = source.readString();
		level_name = source.readString();
		mem_discount_amount = source.readFloat();
		coupon_discount_amount = source.readFloat();				
	}

}
