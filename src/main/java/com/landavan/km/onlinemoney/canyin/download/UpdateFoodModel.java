/*
 * Carries one downloaded dish update: its identity and category, price and discount, unit, text
 * fields, image locations and four lists of garnishes, materials, standards and tastes. Each list
 * is paired with an int flag for whether the dish has that kind of detail. It extends BaseDevData.
 * The getters and setters copy values in and out with no checks. toString builds a one-line
 * summary of the scalar fields for logging or debugging.
 */
package com.landavan.km.onlinemoney.canyin.download;

import com.landavan.km.onlinemoney.canyin.bean.DishesGarnishModel;
import com.landavan.km.onlinemoney.canyin.bean.DishesMaterialModel;
import com.landavan.km.onlinemoney.canyin.bean.DishesStandard;
import com.landavan.km.onlinemoney.canyin.bean.DishesTasteModel;

import java.util.List;

/**
 * <h3> 更新菜品得到的信息</h3>
 */
public class UpdateFoodModel extends BaseDevData {
	private int CategoryId;

	private String CategoryName;

	/**
	 * Stored as a float beside Price. Nothing here applies it to Price or limits its range, so
	 * callers decide how the two combine.
	 */
	private float Discount;

	private String DishImageUrl;

	private String DownUrl;

	/**
	 * The four lists are stored by reference: each setter keeps the caller's list and each getter
	 * returns that same list. A change made through one holder is therefore seen by the other.
	 * Each list stays null until its setter is called.
	 */
	private List<DishesGarnishModel> foodGarnishs;// 配菜

	private int FoodId;

	private String FoodInfo;

	private List<DishesMaterialModel> foodMaterials;// 用料

	private String FoodName;

	private String FoodNo;

	private List<DishesStandard> foodStandards;// 规格

	/**
	 * The accessors for this field are named getFoodTasteModel and setFoodTasteModel. Code that
	 * derives property names from accessors under the JavaBeans convention will therefore see a
	 * property named foodTasteModel rather than foodTastes.
	 */
	private List<DishesTasteModel> foodTastes;// 口味

	private String Helpcode;

	/**
	 * These four int flags are stored on their own. Nothing in the class ties a flag of 1 to a
	 * non-empty list, or a flag of 0 to a null or empty one, so the flag and the list can
	 * disagree.
	 */
	private int Isgarnish;// [0,1]_是否有配菜

	private int Ismaterial;// [0,1]_是否有用料

	private int Isstandard;// [0,1]_是否有规格

	private int Istaste;// [0,1]_是否有口味

	private int Merchantid;

	private String PictureName;

	private float Price;

	/**
	 * The getter for this boolean is getRecommend, not isRecommend. Both forms are valid JavaBeans
	 * readers for a boolean property.
	 */
	private boolean Recommend;

	private int SaleState;

	/**
	 * StandardId is a single int separate from the foodStandards list, and nothing here checks
	 * that it matches an entry in that list.
	 */
	private int StandardId;

	private boolean StatusCode;

	private int StoreId;

	private String TasteName;

	private String UnitCode;

	private String UnitName;

	private String UpdateTime;

	public int getCategoryId() {
		return CategoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public float getDiscount() {
		return Discount;
	}

	public String getDishImageUrl() {
		return DishImageUrl;
	}

	public String getDownUrl() {
		return DownUrl;
	}

	public List<DishesGarnishModel> getFoodGarnishs() {
		return foodGarnishs;
	}

	public int getFoodId() {
		return FoodId;
	}

	public String getFoodInfo() {
		return FoodInfo;
	}

	public List<DishesMaterialModel> getFoodMaterials() {
		return foodMaterials;
	}

	public String getFoodName() {
		return FoodName;
	}

	public String getFoodNo() {
		return FoodNo;
	}

	public List<DishesStandard> getFoodStandards() {
		return foodStandards;
	}

	public List<DishesTasteModel> getFoodTasteModel() {
		return foodTastes;
	}

	public String getHelpcode() {
		return Helpcode;
	}

	public int getIsgarnish() {
		return Isgarnish;
	}

	public int getIsmaterial() {
		return Ismaterial;
	}

	public int getIsstandard() {
		return Isstandard;
	}

	public int getIstaste() {
		return Istaste;
	}

	public int getMerchantid() {
		return Merchantid;
	}

	public String getPictureName() {
		return PictureName;
	}

	public float getPrice() {
		return Price;
	}

	public boolean getRecommend() {
		return Recommend;
	}

	public int getSaleState() {
		return SaleState;
	}

	public int getStandardId() {
		return StandardId;
	}

	public int getStoreId() {
		return StoreId;
	}

	public String getTasteName() {
		return TasteName;
	}

	public String getUnitCode() {
		return UnitCode;
	}

	public String getUnitName() {
		return UnitName;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public boolean isStatusCode() {
		return StatusCode;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public void setDiscount(float discount) {
		Discount = discount;
	}

	public void setDishImageUrl(String dishImageUrl) {
		DishImageUrl = dishImageUrl;
	}

	public void setDownUrl(String downUrl) {
		DownUrl = downUrl;
	}

	public void setFoodGarnishs(List<DishesGarnishModel> foodGarnishs) {
		this.foodGarnishs = foodGarnishs;
	}

	public void setFoodId(int foodId) {
		FoodId = foodId;
	}

	public void setFoodInfo(String foodInfo) {
		FoodInfo = foodInfo;
	}

	public void setFoodMaterials(List<DishesMaterialModel> foodMaterials) {
		this.foodMaterials = foodMaterials;
	}

	public void setFoodName(String foodName) {
		FoodName = foodName;
	}

	public void setFoodNo(String foodNo) {
		FoodNo = foodNo;
	}

	public void setFoodStandards(List<DishesStandard> foodStandards) {
		this.foodStandards = foodStandards;
	}

	public void setFoodTasteModel(List<DishesTasteModel> foodTastes) {
		this.foodTastes = foodTastes;
	}

	public void setHelpcode(String helpcode) {
		Helpcode = helpcode;
	}

	public void setIsgarnish(int isgarnish) {
		Isgarnish = isgarnish;
	}

	public void setIsmaterial(int ismaterial) {
		Ismaterial = ismaterial;
	}

	public void setIsstandard(int isstandard) {
		Isstandard = isstandard;
	}

	public void setIstaste(int istaste) {
		Istaste = istaste;
	}

	public void setMerchantid(int merchantid) {
		Merchantid = merchantid;
	}

	public void setPictureName(String pictureName) {
		PictureName = pictureName;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public void setRecommend(boolean recommend) {
		Recommend = recommend;
	}

	public void setSaleState(int saleState) {
		SaleState = saleState;
	}

	public void setStandardId(int standardId) {
		StandardId = standardId;
	}

	public void setStatusCode(boolean statusCode) {
		StatusCode = statusCode;
	}

	public void setStoreId(int storeId) {
		StoreId = storeId;
	}

	public void setTasteName(String tasteName) {
		TasteName = tasteName;
	}

	public void setUnitCode(String unitCode) {
		UnitCode = unitCode;
	}

	public void setUnitName(String unitName) {
		UnitName = unitName;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	@Override
	public String toString() {
		// Joins the fields into one line by string concatenation. A null string field appears as
		// the text null rather than causing an exception. The four detail lists, the four Is flags
		// and StandardId do not appear in the output.
		return "UpdateFoodModel [FoodId=" + FoodId + ", CategoryId=" + CategoryId + ", CategoryName=" + CategoryName
				+ ", FoodName=" + FoodName + ", Price=" + Price + ", Discount="

				+ Discount + ", SaleState=" + SaleState + ", UnitCode=" + UnitCode + ", UnitName=" + UnitName
				+ ", Helpcode=" + Helpcode + ", FoodInfo=" + FoodInfo + ", PictureName=" + PictureName + ", DownUrl="
				+ DownUrl + ",TasteName" + TasteName + ", Recommend=" + Recommend

				+ ", StoreId=" + StoreId + ",DishImageUrl" + DishImageUrl + ", Merchantid=" + Merchantid
				+ ", StatusCode=" + StatusCode + ", UpdateTime=" + UpdateTime + "]";
	}

}
