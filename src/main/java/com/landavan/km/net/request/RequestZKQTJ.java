/*
 * Queries a list of ZKQInfo at a caller-given URL, bounded by start and end date strings and
 * qualified by sn and an int type; the reply is located through "data" at 0 then "rows" at 1.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.ZKQInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestZKQTJ extends RequestBaseJson{

	private String end_date;
	private String sn;
	private String start_date;
	private int type;
	
	public RequestZKQTJ(String url) {
		super(url);
	}

	public String getEnd_date() {
		return end_date;
	}

	@Override
	public RF[] getResponseFilter() {
		RF[] filter = {new RF("data", 0),new RF("rows", 1)};
		return filter;
	}

	@Override
	public Type getResultType() {
		// The anonymous TypeToken subclass keeps the ArrayList element type at runtime, which a
		// plain class literal would lose to erasure.
		Type arrayType = new TypeToken<ArrayList<ZKQInfo>>(){}.getType();
		return arrayType;
	}

	public String getSn() {
		return sn;
	}

	public String getStart_date() {
		return start_date;
	}

	public int getType() {
		return type;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
