/*
 * Requests one CardInfo by id, which the constructor requires and setId can change, and reads it
 * from the "data" key at position 0.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.CardInfo;

import java.lang.reflect.Type;

/**
 * 泥菜卡信息
 */
public class RequestNCKInfo extends RequestBaseJson {
	private int id;

	public RequestNCKInfo(String url,int id) {
		super(url);
		this.id = id;
	}
	public int getId() {
		return id;
	}
	@Override
	public RF[] getResponseFilter() {
		return new RF[]{new RF("data",0)};
	}
	@Override
	public Type getResultType() {
		
		return CardInfo.class;
	}
	public void setId(int id) {
		this.id  = id;
	}
	
}
