/*
 * Sends a red-packet campaign: title, type, one target field chosen by type, and the coupon list.
 * The reply's "data" object becomes the LXHDData order to pay.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.LXHDData;

import java.lang.reflect.Type;

/**
 * 发红包：type 0 按手机号（mobile），1 按人数（number）；coupon_list 为红包列表的 JSON 文本。
 * "data" 下返回待支付的订单 LXHDData。
 */
public class RequestLXHD extends RequestBaseJson {
	private String title;
	/**
	 * 0 means the mobile field is used, 1 means the number field. The other field can stay null.
	 */
	private int type;
	private String mobile;
	/**
	 * Held as text rather than an int, so it is sent exactly as the caller entered it.
	 */
	private String number;
	/**
	 * The caller must pass already-serialised JSON text; this class sends it as a plain string.
	 */
	private String coupon_list;

	public RequestLXHD(String act) {
		super(act);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCoupon_list() {
		return coupon_list;
	}

	public void setCoupon_list(String coupon_list) {
		this.coupon_list = coupon_list;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		return LXHDData.class;
	}
}
