/*
 * Plain holder for one food line of a takeout order. It holds cart id, quantity, spec, name, unit,
 * custom property, unit price, packaging-box count and box unit price. No totals are stored or
 * computed, so a caller that needs the item charge or box charge must derive it from these fields.
 * Unlike most beans here, it neither implements Serializable nor overrides toString, so logging it
 * prints only the class name and hash.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class MtTakeoutFoodDto {
    private int cartId ;
    private int quantity;//数量
    private String spec;//规格
    private String foodName;//菜名
    private String unit;//单位（份/只/件等）
    private String foodProperty;//自定义商品属性名
    private String viewName;
    private double price;//单价
    /**
     * The box count and box price are separate from quantity and price. Nothing here ties the
     * number of boxes to the number of items.
     */
    private int boxNum;//打包盒数量
    private double boxPrice;//打包盒单价

    public int getBoxNum() {
        return boxNum;
    }

    public double getBoxPrice() {
        return boxPrice;
    }

    public int getCartId() {
        return cartId;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getFoodProperty() {
        return foodProperty;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSpec() {
        return spec;
    }

    public String getUnit() {
        return unit;
    }

    public String getViewName() {
        return viewName;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public void setBoxPrice(double boxPrice) {
        this.boxPrice = boxPrice;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodProperty(String foodProperty) {
        this.foodProperty = foodProperty;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
}
