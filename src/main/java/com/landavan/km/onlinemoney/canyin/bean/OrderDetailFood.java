/*
 * Serializable line of an order's detail view. It holds dish name, spec, quantity, unit price and
 * line amount, plus pay status, source, material data and taste text. Values arrive only through
 * setters, and toString prints all eleven fields. Without a declared serialVersionUID, the
 * serialized form depends on the class structure, so adding or removing a field breaks the reading
 * of earlier serialized copies.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 功能: 订单详情菜品实体
 *
 *
 */

public class OrderDetailFood implements Serializable {
    private String foodName;//菜品名称
    private String standardName;//菜品规格
    private int num;//数量
    private double price;//单价
    /**
     * Stored as given and never recomputed from num and price. A caller can therefore set num 2
     * and price 10.0 with any totalAccount.
     */
    private double totalAccount;//金额
    /**
     * payStatus and orderSource are int codes with no values defined in this class.
     */
    private int payStatus;
    private int orderSource;
    /**
     * materialPrice is a float while price and totalAccount are double. materialPriceJoin is a
     * separate string, and no code keeps it in step with materialPrice.
     */
    private float materialPrice;
    private String materialPriceJoin;
    private String tasteContent;
    private String materialName;

    public String getFoodName() {
        return foodName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public float getMaterialPrice() {
        return materialPrice;
    }

    public String getMaterialPriceJoin() {
        return materialPriceJoin;
    }

    public int getNum() {
        return num;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public double getPrice() {
        return price;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getTasteContent() {
        return tasteContent;
    }

    public double getTotalAccount() {
        return totalAccount;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialPrice(float materialPrice) {
        this.materialPrice = materialPrice;
    }

    public void setMaterialPriceJoin(String materialPriceJoin) {
        this.materialPriceJoin = materialPriceJoin;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setTasteContent(String tasteContent) {
        this.tasteContent = tasteContent;
    }

    public void setTotalAccount(double totalAccount) {
        this.totalAccount = totalAccount;
    }

    @Override
    public String toString() {
        return "OrderDetailFood{" +
                "foodName='" + foodName + '\'' +
                ", standardName='" + standardName + '\'' +
                ", num=" + num +
                ", price=" + price +
                ", totalAccount=" + totalAccount +
                ", payStatus=" + payStatus +
                ", orderSource=" + orderSource +
                ", materialPrice=" + materialPrice +
                ", materialPriceJoin='" + materialPriceJoin + '\'' +
                ", tasteContent='" + tasteContent + '\'' +
                ", materialName='" + materialName + '\'' +
                '}';
    }
}
