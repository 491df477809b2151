/*
 * Paged request for a CouponInfo list, filtered by coupon_type and type and sized by page and
 * pagesize. The result is ArrayList<CouponInfo> via a Gson TypeToken, and the filter pairs "data"
 * with 0 and "rows" with 1.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.CouponInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestCouponsList extends RequestBaseJson {
	public RequestCouponsList(String actionURL) {
		super(actionURL);
	}

	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	public Type getResultType() {
		return new TypeToken<ArrayList<CouponInfo>>() {}.getType();
	}

	/**
	 * All four fields are ints and stay 0 when not set, so an unset pagesize goes out as 0.
	 */
	private int coupon_type;
	private int type;
	private int page;
	private int pagesize;

	public int getCoupon_type() {
		return coupon_type;
	}

	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	
	

}
