/*
 * Serializable bean for one flavor entry. It holds the ids of the flavor, merchant and shop, the
 * flavor's name, number and group, and its creation and update times as long values. Only plain
 * getters and setters sit over the fields.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class Flavor implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private long create_time;
	private String flavor_group;
	/**
	 * Exposed as getFlavor_id and setFlavor_id, so the accessor name differs from the field name.
	 */
	private int taste_Id;
	private String flavor_name;
	private String flavor_number;
	private int merchantid;
	private int shop_id;
	private long update_time;

	public long getCreate_time() {
		return create_time;
	}

	public String getFlavor_group() {
		return flavor_group;
	}

	public int getFlavor_id() {
		return taste_Id;
	}

	public String getFlavor_name() {
		return flavor_name;
	}

	public String getFlavor_number() {
		return flavor_number;
	}

	public int getMerchantid() {
		return merchantid;
	}

	public int getShop_id() {
		return shop_id;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setFlavor_group(String flavor_group) {
		this.flavor_group = flavor_group;
	}

	public void setFlavor_id(int taste_Id) {
		this.taste_Id = taste_Id;
	}

	public void setFlavor_name(String flavor_name) {
		this.flavor_name = flavor_name;
	}

	public void setFlavor_number(String flavor_number) {
		this.flavor_number = flavor_number;
	}

	public void setMerchantid(int merchantid) {
		this.merchantid = merchantid;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

}
