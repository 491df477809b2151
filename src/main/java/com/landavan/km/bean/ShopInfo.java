/*
 * Holds one shop profile: name, address, hours, phones, coordinates, logo, location and trade
 * categories, review and refund codes, and images. It passes everything except shop_img through a
 * Parcel. CREATOR reads the Parcel straight into the twenty-argument constructor, so that
 * constructor's parameter order, writeToParcel's write order and the read calls in
 * createFromParcel are one layout that must stay in step. The layout is seven strings, longitude
 * and latitude as doubles, eight strings, then an int, a string and an int.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShopInfo implements Parcelable {

	/**
	 * The read calls run left to right as Java evaluates arguments, so each value lands in the
	 * parameter at the same position. Inserting one read shifts every later value, and a string
	 * read where an int or double was written misreads the rest.
	 */
	public static final Parcelable.Creator<ShopInfo> CREATOR = new Parcelable.Creator<ShopInfo>() {
		@Override
		public ShopInfo createFromParcel(Parcel in) {
			ShopInfo shopInfo = new ShopInfo(in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readDouble(),
					in.readDouble(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(),
					in.readInt(), in.readString(), in.readInt());

			return shopInfo;
		}

		@Override
		public ShopInfo[] newArray(int size) {
			return new ShopInfo[size];
		}
	};
	/**
	 * 商户id
	 */
	private String shop_id;
	/**
	 * 商户名称
	 */
	private String shop_name;
	/**
	 * 街道地址
	 */
	private String shop_road_addr;
	/**
	 * 上班时间
	 */
	private String work_on;
	/**
	 * 下班时间
	 */
	private String work_off;
	/**
	 * 座机
	 */
	private String telephone;
	/**
	 * 手机
	 */
	private String mobile;
	/**
	 * 经度
	 */
	private double longitude;
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * logo
	 */
	private String logo;
	/**
	 * 所在城市
	 */
	private String city;
	/**
	 * 所在区域
	 */
	private String district;
	/**
	 * 所在区域id
	 */
	private String district_id;
	/**
	 * 经营范围
	 */
	private String scope;
	/**
	 * 经营范围id
	 */
	private String scope_id;

	/**
	 * 所属行业
	 */
	private String trade;

	/**
	 * 所属行业id
	 */
	private String trade_id;

	/**
	 * 审核状态（1：未上传图片或logo，0：待审核，10：未通过，15：已通过）
	 */
	private int audit_status;

	/**
	 * 商家简介
	 */
	private String intro;

	/**
	 * 支持在线退款（0:是 1:否）
	 */
	private int support_refund;

	/**
	 * 商户图片（不写入 Parcel）
	 */
	private ArrayList<ImgInfo> shop_img;

	/**
	 * A default instance has audit_status 0 and support_refund 0. Under the codes on those fields,
	 * that reads as awaiting review and refunds supported, not as unset.
	 */
	public ShopInfo() {

	}

	/**
	 * Covers every field except shop_img, which stays null. CREATOR relies on this parameter
	 * order, so it must not be reordered independently of writeToParcel.
	 */
	public ShopInfo(String shop_id, String shop_name, String shop_road_addr,
			String work_on, String work_off, String telephone, String mobile,
			double longitude, double latitude, String logo, String city,
			String district, String district_id, String scope,
			String scope_id, String trade, String trade_id, int audit_status,
			String intro, int support_refund) {
		super();
		this.shop_id = shop_id;
		this.shop_name = shop_name;
		this.shop_road_addr = shop_road_addr;
		this.work_on = work_on;
		this.work_off = work_off;
		this.telephone = telephone;
		this.mobile = mobile;
		// Longitude precedes latitude here and in the Parcel. Both are doubles, so swapping either
		// order would not fail; it would silently transpose the coordinates.
		this.longitude = longitude;
		this.latitude = latitude;
		this.logo = logo;
		this.city = city;
		this.district = district;
		this.district_id = district_id;
		this.scope = scope;
		this.scope_id = scope_id;
		this.trade = trade;
		this.trade_id = trade_id;
		this.audit_status = audit_status;
		this.intro = intro;
		this.support_refund = support_refund;
	}

	public int getAudit_status() {
		return audit_status;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getIntro() {
		return intro;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLogo() {
		return logo;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMobile() {
		return mobile;
	}

	public String getScope() {
		return scope;
	}

	public String getScope_id() {
		return scope_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	/**
	 * After rebuilding from a Parcel this returns null, because the images are not written.
	 */
	public ArrayList<ImgInfo> getShop_img() {
		return shop_img;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_road_addr() {
		return shop_road_addr;
	}

	/**
	 * The code is inverted from a usual flag: 0 means refunds are supported, so a check like value
	 * == 1 means they are not.
	 */
	public int getSupport_refund() {
		return support_refund;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getTrade() {
		return trade;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public String getWork_off() {
		return work_off;
	}

	public String getWork_on() {
		return work_on;
	}

	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setScope_id(String scope_id) {
		this.scope_id = scope_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public void setShop_img(ArrayList<ImgInfo> shop_img) {
		this.shop_img = shop_img;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public void setShop_road_addr(String shop_road_addr) {
		this.shop_road_addr = shop_road_addr;
	}

	public void setSupport_refund(int support_refund) {
		this.support_refund = support_refund;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	public void setWork_off(String work_off) {
		this.work_off = work_off;
	}

	public void setWork_on(String work_on) {
		this.work_on = work_on;
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors inside.
		return 0;
	}

	/**
	 * Any new field must be written here and read at the same position in createFromParcel, with a
	 * matching constructor parameter.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.shop_id);
		dest.writeString(this.shop_name);
		dest.writeString(this.shop_road_addr);
		dest.writeString(this.work_on);
		dest.writeString(this.work_off);
		dest.writeString(this.telephone);
		dest.writeString(this.mobile);
		dest.writeDouble(this.longitude);
		dest.writeDouble(this.latitude);
		dest.writeString(this.logo);
		dest.writeString(this.city);
		dest.writeString(this.district);
		dest.writeString(this.district_id);
		dest.writeString(this.scope);
		dest.writeString(this.scope_id);
		dest.writeString(this.trade);
		dest.writeString(this.trade_id);
		dest.writeInt(this.audit_status);
		dest.writeString(this.intro);
		dest.writeInt(this.support_refund);
	}

}
