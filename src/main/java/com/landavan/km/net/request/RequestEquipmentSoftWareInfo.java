/*
 * Fetches one software service detail: id and type are sent, and the object under "data" becomes
 * an EquipmentSoftWareInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.EquipmentSoftWareInfo;

import java.lang.reflect.Type;

/**
 * 软件服务详情：按 id 和 type 取一个 EquipmentSoftWareInfo（"data" 下）。
 */
public class RequestEquipmentSoftWareInfo extends RequestBaseJson {
	/**
	 * Both default to 0 if the caller never sets them.
	 */
	private int id;
	private int type;

	public RequestEquipmentSoftWareInfo(String act) {
		super(act);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public RF[] getResponseFilter() {
		// Descends into the "data" object before mapping.
		return new RF[]{new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		return EquipmentSoftWareInfo.class;
	}
}
