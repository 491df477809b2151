/*
 * Carries one downloaded set meal: its identity and codes, two prices, state flags, descriptive
 * text, image locations and the list of dishes it contains. It extends BaseDevData. Each field has
 * a plain getter and setter with no checks or conversions, so the values read back are exactly
 * what was set. Missing strings and lists stay null, and missing numbers and flags stay zero or
 * false, until a setter is called.
 */
package com.landavan.km.onlinemoney.canyin.download;

import com.landavan.km.onlinemoney.canyin.bean.SetmealFoodModel;

import java.util.List;

/**
 * <h3> 下载的套餐</h3>
 */
public class SetmealDownModel extends BaseDevData {
	private String CreateTime;

	private String FStandardClientId;

	private String Helpcode;// 助记码

	private int Merchantid;

	/**
	 * A plain int with no bounds, so zero or a negative count is kept as given.
	 */
	private int Num;// 份数

	private String PictureName;// 本地下载路径

	/**
	 * SalePrice and TotalPrice are separate floats, and nothing here derives one from the other or
	 * checks that the sale price is not above the original. Float rounding also applies: a value
	 * such as 12.3 is kept only as its nearest float.
	 */
	private float SalePrice;// 折扣价

	private int SaleState;// 套餐状态

	/**
	 * The setter keeps a reference to the caller's list and the getter hands back that same list,
	 * so adding to or removing from it through either side changes what this model holds. It stays
	 * null until set.
	 */
	private List<SetmealFoodModel> setmealFoods;// 套餐菜品

	private int SetmealId;// 套餐Id

	private String SetmealImageUrl;// 套餐图片

	private String SetmealInfo;// 套餐说明

	private String SetmealName;// 套餐名称

	private String SetmealNo;// 套餐编码

	/**
	 * Read through isStatusCode, the JavaBeans name for a boolean getter, and false until set.
	 */
	private boolean StatusCode;// true为有效，false为无效

	/**
	 * StoreId and Merchantid are independent ints, and neither is checked against the other.
	 */
	private int StoreId;// 门店Id

	private String TasteName;

	private float TotalPrice;// 原价

	private String UpdateTime;

	public String getCreateTime() {
		return CreateTime;
	}

	public String getFStandardClientId() {
		return FStandardClientId;
	}

	public String getHelpcode() {
		return Helpcode;
	}

	public int getMerchantid() {
		return Merchantid;
	}

	public int getNum() {
		return Num;
	}

	public String getPictureName() {
		return PictureName;
	}

	public float getSalePrice() {
		return SalePrice;
	}

	public int getSaleState() {
		return SaleState;
	}

	public List<SetmealFoodModel> getSetmealFoods() {
		return setmealFoods;
	}

	public int getSetmealId() {
		return SetmealId;
	}

	public String getSetmealImageUrl() {
		return SetmealImageUrl;
	}

	public String getSetmealInfo() {
		return SetmealInfo;
	}

	public String getSetmealName() {
		return SetmealName;
	}

	public String getSetmealNo() {
		return SetmealNo;
	}

	public int getStoreId() {
		return StoreId;
	}

	public String getTasteName() {
		return TasteName;
	}

	public float getTotalPrice() {
		return TotalPrice;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public boolean isStatusCode() {
		return StatusCode;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setFStandardClientId(String fStandardClientId) {
		FStandardClientId = fStandardClientId;
	}

	public void setHelpcode(String helpcode) {
		Helpcode = helpcode;
	}

	public void setMerchantid(int merchantid) {
		Merchantid = merchantid;
	}

	public void setNum(int num) {
		Num = num;
	}

	public void setPictureName(String pictureName) {
		PictureName = pictureName;
	}

	public void setSalePrice(float salePrice) {
		SalePrice = salePrice;
	}

	public void setSaleState(int saleState) {
		SaleState = saleState;
	}

	public void setSetmealFoods(List<SetmealFoodModel> setmealFoods) {
		this.setmealFoods = setmealFoods;
	}

	public void setSetmealId(int setmealId) {
		SetmealId = setmealId;
	}

	public void setSetmealImageUrl(String setmealImageUrl) {
		SetmealImageUrl = setmealImageUrl;
	}

	public void setSetmealInfo(String setmealInfo) {
		SetmealInfo = setmealInfo;
	}

	public void setSetmealName(String setmealName) {
		SetmealName = setmealName;
	}

	public void setSetmealNo(String setmealNo) {
		SetmealNo = setmealNo;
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

	public void setTotalPrice(float totalPrice) {
		TotalPrice = totalPrice;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

}
