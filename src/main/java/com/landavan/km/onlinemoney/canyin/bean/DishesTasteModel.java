/*
 * Serializable taste choice for a main dish. Several accessors are named differently from their
 * fields: flavor_name maps to TasteContent, shop_id to StoreId and Taste_Id to TasteId.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class DishesTasteModel implements Serializable {
	private String TasteName;
	private String ClientId;
	private String TasteContent;
	private double Price;
	private int StoreId;
	private int Merchantid;
	private int TasteId;
	private int MainFoodId;
	private String flavor_group;
	private static final long serialVersionUID = 1L;
	private int dishestastemodel_id;
	
	
	public String getClientId() {
		return ClientId;
	}
	public String getFlavor_group() {
		return flavor_group;
	}
	/**
	 * Returns TasteContent, not TasteName; getTasteName reads the other field, so the two names
	 * hold separate text.
	 */
	public String getFlavor_name() {
		return TasteContent;
	}
	public int getMainFoodId() {
		return MainFoodId;
	}
	public int getMerchantid() {
		return Merchantid;
	}
	/**
	 * Reads StoreId under the name shop_id, and setShop_id writes the same field.
	 */
	public int getShop_id() {
		return StoreId;
	}
	public String getTasteName() {
		return TasteName;
	}
	/**
	 * Reads TasteId; MainFoodId is a different field, set through setMainFoodId.
	 */
	public int getTaste_Id() {
		return TasteId;
	}
	public void setClientId(String clientId) {
		ClientId = clientId;
	}
	public void setFlavor_group(String flavor_group) {
		this.flavor_group = flavor_group;
	}
	public void setFlavor_name(String flavor_name) {
		TasteContent = flavor_name;
	}
	public void setMainFoodId(int mainFoodId) {
		MainFoodId = mainFoodId;
	}
	public void setMerchantid(int merchantid) {
		Merchantid = merchantid;
	}
	public void setShop_id(int shop_id) {
		StoreId = shop_id;
	}
	public void setTasteName(String tasteName) {
		TasteName = tasteName;
	}
	public void setTaste_Id(int taste_Id) {
		TasteId = taste_Id;
	}
	
	
}
