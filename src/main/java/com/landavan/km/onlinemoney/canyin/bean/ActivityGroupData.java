/*
 * Describes one food inside an activity group: ids, name, picture, price, discount, description,
 * unit, sale state, and lists of standards, tastes and materials. Several getters use names that
 * differ from their fields: getName, getPrice, get_id, getType_id, getFoodStandards, getFoodTastes
 * and getFoodMaterials read foodName, foodPrice, foodId, categoryId, standardDetail, tasteDetail
 * and materialDetail. The setters keep the field names, so code that looks up a property by one
 * name will not find it by the other.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityGroupData implements Serializable {
    private int foodId;
    private int categoryId;
    private int groupId;
    private String foodName;
    private String pictureUrl;
    /**
     * Double here, while ActivityDetailFoods stores the same kind of value as float.
     */
    private double foodPrice;
    private double discount;
    private String description;
    private String unitName;
    private List<DishesStandard> standardDetail;
    private List<TasteDetailBean> tasteDetail;
    private List<DishesMaterialModel> materialDetail;
    private int saleState;

    public String getDescription() {
        return description;
    }

    public double getDiscount() {
        return discount;
    }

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

    public String getName() {
        return foodName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public double getPrice() {
        return foodPrice;
    }

    public int getSaleState() {
        return saleState;
    }

    /**
     * Returns categoryId; there is no separate type field.
     */
    public int getType_id() {
        return categoryId;
    }

    public String getUnitName() {
        return unitName;
    }

    /**
     * Returns foodId.
     */
    public int get_id() {
        return foodId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Takes an int, so a value set here is always whole: setDiscount(8) stores 8.0, and 8.5 can
     * only be passed with a cast that truncates it to 8.
     */
    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    /**
     * Takes an int like setDiscount and widens it to the double field, so setFoodPrice(25) stores
     * 25.0.
     */
    public void setFoodPrice(int foodPrice) {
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

    @Override
    public String toString() {
        // Nested lists print through List.toString, one element after another.
        return "ActivityGroupData{" +
                "foodId=" + foodId +
                ", categoryId=" + categoryId +
                ", groupId=" + groupId +
                ", foodName='" + foodName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", foodPrice=" + foodPrice +
                ", discount=" + discount +
                ", description='" + description + '\'' +
                ", unitName='" + unitName + '\'' +
                ", standardDetail=" + standardDetail +
                ", tasteDetail=" + tasteDetail +
                ", materialDetail=" + materialDetail +
                ", saleState=" + saleState +
                '}';
    }
}
