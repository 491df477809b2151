/*
 * Dish record with price, discount, sale state, unit and picture, plus nested lists of standards
 * (DishesStandard), tastes, materials and DishesDetail items, and a totalPages count. Plain
 * getters and setters move each value. get_id and getName are second read paths to foodId and
 * foodName.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

public class DishesData
{

    private int foodId;
    private int groupId;
    private int categoryId;
    private String foodName;

    private String description;
    private double foodPrice;
    private double discount;
    private String pictureUrl;
    private int saleState;
    /**
     * Held on each record; this class neither computes it nor checks it against the size of items.
     */
    private int totalPages;
    private boolean currentPrice;
    private String unitName;
    private List<DishesStandard> standardDetail;
    private List<TasteDetailBean> tasteDetail;
    private List<DishesMaterialModel> materialDetail;
    /**
     * All four lists are stored by reference and stay null until they are set, so readers must
     * check for null.
     */
    private List<DishesDetail> items;

    public int getCategoryId()
    {
        return categoryId;
    }

    public String getDescription() { return description; }


    public double getDiscount() { return discount; }

    public int getFoodId()
    {
        return foodId;
    }

    public String getFoodName() { return foodName; }

    public double getFoodPrice() { return foodPrice; }

    public int getGroupId()
    {
        return groupId;
    }
    public List<DishesDetail> getItems() {
        return items;
    }

    public List<DishesMaterialModel> getMaterialDetail() {
        return materialDetail;
    }

    /**
     * Alias of getFoodName: both read foodName, so setting that one field feeds both.
     */
    public String getName()
    {
        return foodName;
    }

    public String getPictureUrl() { return pictureUrl; }

    public int getSaleState() { return saleState; }

    public List<DishesStandard> getStandardDetail() {
        return standardDetail;
    }

    public List<TasteDetailBean> getTasteDetail() {
        return tasteDetail;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getUnitName() { return unitName; }

    /**
     * Returns foodId, the same value as getFoodId; there is no separate id field.
     */
    public int get_id()
    {
        return foodId;
    }

    public boolean isCurrentPrice() { return currentPrice; }

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    /**
     * currentPrice is a boolean flag, not an amount; the amount itself lives in foodPrice.
     */
    public void setCurrentPrice(boolean currentPrice) { this.currentPrice = currentPrice; }

    public void setDescription(String description) { this.description = description; }

    public void setDiscount(double discount) { this.discount = discount; }

    public void setFoodId(int foodId)
    {
        this.foodId = foodId;
    }

    public void setFoodName(String foodName) { this.foodName = foodName; }

    /**
     * Stored as a double, so a value such as 12.5 carries binary rounding. discount is stored the
     * same way, and nothing links the two values.
     */
    public void setFoodPrice(double foodPrice) { this.foodPrice = foodPrice; }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    public void setItems(List<DishesDetail> items) { this.items = items; }

    public void setMaterialDetail(List<DishesMaterialModel> materialDetail) {
        this.materialDetail = materialDetail;
    }

    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }

    public void setSaleState(int saleState) { this.saleState = saleState; }

    public void setStandardDetail(List<DishesStandard> standardDetail) {
        this.standardDetail = standardDetail;
    }

    public void setTasteDetail(List<TasteDetailBean> tasteDetail) {
        this.tasteDetail = tasteDetail;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setUnitName(String unitName) { this.unitName = unitName; }

}
