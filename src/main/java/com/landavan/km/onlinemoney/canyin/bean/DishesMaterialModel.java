/*
 * Serializable material add-on for a dish, linking a material id, a name and a price to a food id.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class DishesMaterialModel implements Serializable {
	private int foodId;
	private int materialId;
	private String materialName;
	private double materialPrice;
	private static final long serialVersionUID = 1L;

	public int getFoodId() {
		return foodId;
	}

	public int getMaterialId() {
		return materialId;
	}

	public String getMaterialName() {
		return materialName;
	}

	/**
	 * Reads materialPrice, but the matching setter is setMaterialPrice, so bean tools see the read
	 * side as price and the write side as materialPrice.
	 */
	public double getPrice() {
		return materialPrice;
	}

	public void setFoodId(int foodId) {
		this.foodId = foodId;
	}

	public void setMaterialId(int materialId) {
		this.materialId = materialId;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public void setMaterialPrice(double materialPrice) {
		this.materialPrice = materialPrice;
	}

}
