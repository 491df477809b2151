/*
 * Serializable food item: category, food and group ids, name, price, discount, unit, picture URL,
 * description, sale state, two id strings, and lists of material, standard and taste details.
 * Several getters use names other than their fields and setters. Code that writes an object and
 * code that reads it therefore go through different names for the same value.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <pre>
 * 
 * Orderfood:菜品
 * </pre>
 */
public class SetmealFoodModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int categoryId;

	/**
	 * Held as raw strings together with CheckTasteIds. Nothing in this class parses or checks
	 * them.
	 */
	private String CheckMaterialids;

	private String CheckTasteIds;

	private String description;

	private float discount;

	private int foodId;

	private String foodName;

	private float foodPrice;

	private int groupId;

	private String pictureUrl;

	private int saleState;

	private String unitName;

	/**
	 * Java serialization of an instance also writes these three lists. It succeeds only if the
	 * list objects and their elements are serializable.
	 */
	private List<DishesMaterialModel> materialDetail;

	private List<DishesStandard> standardDetail;

	private List<TasteDetailBean> tasteDetail;

	public String getCheckMaterialids() {
		return CheckMaterialids;
	}

	public String getCheckTasteIds() {
		return CheckTasteIds;
	}

	public String getDescription() {
		return description;
	}

	public float getDiscount() {
		return discount;
	}

	/**
	 * Returns materialDetail, which is written through setMaterialDetail. getFoodStandards and
	 * getFoodTastes pair with setStandardDetail and setTasteDetail in the same way.
	 */
	public List<DishesMaterialModel> getFoodMaterials() {

		return materialDetail;
	}

	public List<DishesStandard> getFoodStandards() {

		return standardDetail;
	}

	public List<TasteDetailBean> getFoodTastes() {

		return tasteDetail;
	}

	public int getGroupId() {
		return groupId;
	}

	/**
	 * Reads foodName, which setFoodName writes. getPrice pairs with setFoodPrice in the same way.
	 */
	public String getName() {
		return foodName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public float getPrice() {
		return foodPrice;
	}

	public int getSaleState() {
		return saleState;
	}

	/**
	 * Returns categoryId, which setCategoryId writes. get_id below likewise returns foodId from
	 * setFoodId.
	 */
	public int getType_id() {
		return categoryId;
	}

	public String getUnitName() {
		return unitName;
	}

	public int get_id() {
		return foodId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCheckMaterialids(String checkMaterialids) {
		CheckMaterialids = checkMaterialids;
	}

	public void setCheckTasteIds(String checkTasteIds) {
		CheckTasteIds = checkTasteIds;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public void setFoodId(int foodId) {
		this.foodId = foodId;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public void setFoodPrice(float foodPrice) {
		this.foodPrice = foodPrice;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setMaterialDetail(List<DishesMaterialModel> materialDetail) {
		this.materialDetail = materialDetail;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setSaleState(int saleState) {
		this.saleState = saleState;
	}

	public void setStandardDetail(List<DishesStandard> standardDetail) {
		this.standardDetail = standardDetail;
	}

	public void setTasteDetail(List<TasteDetailBean> tasteDetail) {
		this.tasteDetail = tasteDetail;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

}
