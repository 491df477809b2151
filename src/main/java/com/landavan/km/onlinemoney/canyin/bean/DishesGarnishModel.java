/*
 * Serializable garnish entry tied to a main dish through MainFoodId. It carries its own food id,
 * name, client id and store id, and two prices, Price and GarnishPrice, which the class keeps
 * separately with no rule linking them.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class DishesGarnishModel implements Serializable {
	private double Price;
	private double GarnishPrice;
	private int FoodId;
	private String GarnishName;
	private int MainFoodId;
	private String ClientId;
	private int StoreId;
	private int Merchantid;
	/**
	 * Java serialization checks this value on read; keeping it fixed lets compatible field changes
	 * still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int dishesgarnishmodel_id;
	
	/**
	 * Only calls Object's constructor, which leaves the numbers at 0 and the strings null until
	 * they are set.
	 */
	public DishesGarnishModel() {
		super();
	}

	public String getClientId() {
		return ClientId;
	}
	public int getFoodId() {
		return FoodId;
	}
	public String getGarnishName() {
		return GarnishName;
	}
	public double getGarnishPrice() {
		return GarnishPrice;
	}
	public int getMainFoodId() {
		return MainFoodId;
	}
	public double getPrice() {
		return Price;
	}
	public int getStoreId() {
		return StoreId;
	}
	public void setClientId(String clientId) {
		ClientId = clientId;
	}
	public void setFoodId(int foodId) {
		FoodId = foodId;
	}
	public void setGarnishName(String garnishName) {
		GarnishName = garnishName;
	}
	public void setGarnishPrice(double garnishPrice) {
		GarnishPrice = garnishPrice;
	}
	public void setMainFoodId(int mainFoodId) {
		MainFoodId = mainFoodId;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public void setStoreId(int storeId) {
		StoreId = storeId;
	}
	
}
