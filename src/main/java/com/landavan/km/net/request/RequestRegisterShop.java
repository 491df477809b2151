/*
 * Collects shop registration data: shop name, intro, remark, several phone numbers, the road
 * address, latitude and longitude, work_on and work_off, a support_refund int and three id
 * strings. Each field has a getter and a setter. The constructor only passes the URL to the
 * superclass, so every field is null, 0 or 0.0 until its setter runs. getResponseFilter and
 * getResultType both return null, declaring no filter keys and no result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

/**
 * 商家注册
 */
public class RequestRegisterShop extends RequestBaseJson
{
	/**
	 * district_id, scope_id and trade_id are held as strings, not numbers, so no numeric
	 * conversion or range check happens here.
	 */
	private String district_id;
	private String intro;
	/**
	 * latitude and longitude are doubles that read 0.0 when unset, and this class cannot tell that
	 * apart from a real coordinate of 0.0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * mobile, recommend_mobile, salesman_mobile and telephone are four separate strings with no
	 * format check, and any of them may stay null.
	 */
	private String mobile;
	private String recommend_mobile;
	private String remark;
	private String salesman_mobile;
	private String scope;
	private String scope_id;
	private String shop_name;
	private String shop_road_addr;
	/**
	 * support_refund is the only int field and reads 0 until setSupport_refund is called.
	 */
	private int support_refund;
	private String telephone;
	private String trade_id;
	/**
	 * work_off and work_on are plain strings, so their format is whatever the caller passes in.
	 */
	private String work_off;
	private String work_on;

	public RequestRegisterShop(String url)
	{
		super(url);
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

	public double getLongitude() {
		return longitude;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRecommend_mobile() {
		return recommend_mobile;
	}

	public String getRemark() {
		return remark;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public String getSalesman_mobile() {
		return salesman_mobile;
	}

	public String getScope() {
		return scope;
	}

	public String getScope_id() {
		return scope_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_road_addr() {
		return shop_road_addr;
	}

	public int getSupport_refund() {
		return support_refund;
	}

	public String getTelephone() {
		return telephone;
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

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setRecommend_mobile(String recommend_mobile) {
		this.recommend_mobile = recommend_mobile;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSalesman_mobile(String salesman_mobile) {
		this.salesman_mobile = salesman_mobile;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setScope_id(String scope_id) {
		this.scope_id = scope_id;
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

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	public void setWork_off(String work_off) {
		this.work_off = work_off;
	}

	public void setWork_on(String work_on) {
		this.work_on = work_on;
	}
}
