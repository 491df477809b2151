/*
 * Holds one promotion record and carries it between Android components through a Parcel. The
 * public constructor fills only the four activity fields, so title and number stay null and 0
 * until their setters run. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel returns values by position, not by name.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotionInfo implements Parcelable {

	/**
	 * 活动类型
	 */
	private String act_type_desc;
	/**
	 * 活动描述
	 */
	private String act_desc;
	/**
	 * 活动添加时间
	 */
	private String create_time;
	/**
	 * 活动日期
	 */
	private String act_date;
	/**
	 * 商品标题
	 */
	private String title;
	/**
	 * 价格
	 */
	private int number;
	
	public PromotionInfo(String act_type_desc, String act_desc,
			String create_time, String act_date) {
		super();
		this.act_type_desc = act_type_desc;
		this.act_desc = act_desc;
		this.create_time = create_time;
		this.act_date = act_date;
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: four activity strings, then title, then the
	 * int. Adding or moving a field means changing both methods together, or every later value is
	 * read into the wrong field.
	 */
	protected PromotionInfo(Parcel in) {
		act_type_desc = in.readString();
		act_desc = in.readString();
		create_time = in.readString();
		act_date = in.readString();
		title = in.readString();
		number = in.readInt();
	}

	/**
	 * Android calls this to rebuild instances from a Parcel; newArray only allocates an array of
	 * nulls of the given size.
	 */
	public static final Creator<PromotionInfo> CREATOR = new Creator<PromotionInfo>() {
		@Override
		public PromotionInfo createFromParcel(Parcel in) {
			return new PromotionInfo(in);
		}

		@Override
		public PromotionInfo[] newArray(int size) {
			return new PromotionInfo[size];
		}
	};

	public String getAct_date() {
		return act_date;
	}

	public String getAct_desc() {
		return act_desc;
	}

	public String getAct_type_desc() {
		return act_type_desc;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	public void setAct_date(String act_date) {
		this.act_date = act_date;
	}

	public void setAct_desc(String act_desc) {
		this.act_desc = act_desc;
	}

	public void setAct_type_desc(String act_type_desc) {
		this.act_type_desc = act_type_desc;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		// 0 means the flattened object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(act_type_desc);
		dest.writeString(act_desc);
		dest.writeString(create_time);
		dest.writeString(act_date);
		dest.writeString(title);
		dest.writeInt(number);
	}

}
