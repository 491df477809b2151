/*
 * Describes one food inside an activity group: ids, name, picture, price and discount as floats,
 * unit, sale state, a standard id, and lists of standard, taste and material details. It only
 * carries data through getters and setters and is Serializable but not Parcelable. It is the
 * element type of ActivityDetailGroup's foodInfo list.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityDetailFoods implements Serializable {
    private int foodId;
    private int categoryId;
    private int groupId;
    private String foodName;
    private String pictureUrl;
    /**
     * Stored as float, unlike the double prices in ActivityDetail and ActivityGroupData, so values
     * moved between them can pick up rounding differences; for example, 0.1f widens to about
     * 0.10000000149.
     */
    private float foodPrice;
    private float discount;
    private String description;
    private String unitName;
    private List<StandardDetail> standardDetail;
    private List<TasteDetail> tasteDetail;
    private List<MaterialDetail> materialDetail;
    private int saleState;
    /**
     * A single id kept alongside the standardDetail list; nothing in this class ties the two
     * together or checks the id against the list.
     */
    private int standardId;

    /**
     * Private, so code outside the class cannot create instances with new; other code can obtain
     * instances only through reflection or Java deserialization.
     */
    private ActivityDetailFoods() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public float getDiscount() {
        return discount;
    }

    public int getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public float getFoodPrice() {
        return foodPrice;
    }

    public int getGroupId() {
        return groupId;
    }

    public List<MaterialDetail> getMaterialDetail() {
        return materialDetail;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getSaleState() {
        return saleState;
    }

    public List<StandardDetail> getStandardDetail() {
        return standardDetail;
    }

    public int getStandardId() {
        return standardId;
    }

    public List<TasteDetail> getTasteDetail() {
        return tasteDetail;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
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

    public void setMaterialDetail(List<MaterialDetail> materialDetail) {
        this.materialDetail = materialDetail;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public void setStandardDetail(List<StandardDetail> standardDetail) {
        this.standardDetail = standardDetail;
    }

    public void setStandardId(int standardId) {
        this.standardId = standardId;
    }

    public void setTasteDetail(List<TasteDetail> tasteDetail) {
        this.tasteDetail = tasteDetail;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
