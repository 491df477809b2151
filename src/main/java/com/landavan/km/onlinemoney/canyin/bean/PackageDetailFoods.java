/*
 * Describes one dish inside a set meal: ids for the dish, category, group and chosen spec, plus
 * name, price, discount, unit, picture and sale state. It also holds the lists of specs, cooking
 * options and tastes that the dish offers. Values are stored and returned as given; discount and
 * foodPrice are separate floats, and no discounted price is computed here.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description :套餐内部的菜品
 */

public class PackageDetailFoods implements Serializable{
    private int categoryId;        //类型ID
    private String description;    //描述
    private float discount;        //折扣
    private int foodId;            //菜品id
    private String foodName;       //菜品名称
    private float foodPrice;       //菜品价格
    private int groupId;           //内部商品编号
    private List<MaterialDetail> materialDetail; //做法
    private String pictureUrl;
    private int saleState;
    private List<StandardDetail> standardDetail; //规格
    /**
     * Holds the chosen spec's id alongside the full standardDetail list; nothing checks that it
     * matches an entry in that list.
     */
    private int standardId;        //规格id
    private List<TasteDetail> tasteDetail;            //口味
    private String unitName;       //单位名称

    /**
     * The only constructor is private, so code outside this class cannot use new. Java
     * deserialization still rebuilds instances because it does not run this constructor, and a
     * reflection-based mapper would have to make it accessible.
     */
    private PackageDetailFoods() {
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

    /**
     * Any float is accepted, and this class does not fix whether discount is a fraction or a
     * percentage.
     */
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

    /**
     * The setters keep the given list reference, so later changes to that list show up here.
     */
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
