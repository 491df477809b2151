/*
 * Holds one set meal for the ordering and search screens: id, name, price, picture, sale state,
 * the dishes it contains (used for printing) in foodInfo, and a separate list of search entries in
 * items. Values are stored as given, with no copying and no checks.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

/**
 * 点餐界面套餐数据（搜索界面也用到这个数据）
 */

public class PackageData {

    //套餐 id
    private int setmealId;
    //套餐价格
    private double setmealPrice;
    //套餐名称
    private String setmealName;
    //套餐图片
    private String pictureUrl;
    //套餐所包含的的菜品（用来点套餐的时候打印使用的）
    private List<SetmealFoodModel> foodInfo;
    //销售状态
    private int saleState;


    public List<SetmealFoodModel> getFoodInfo() {
        return foodInfo;
    }

    /**
     * items is declared at the bottom of the class; Java lets these accessors use it anyway.
     */
    public List<PackageDetail> getItems() {
        return items;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * The price is read through getSalePrice but written through setSetmealPrice; both use the
     * setmealPrice field.
     */
    public double getSalePrice() {
        return setmealPrice;
    }

    public int getSaleState() {
        return saleState;
    }

    public int getSetmealId() {
        return setmealId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setFoodInfo(List<SetmealFoodModel> foodInfo) {
        this.foodInfo = foodInfo;
    }

    public void setItems(List<PackageDetail> items) {
        this.items = items;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public void setSetmealId(int setmealId) {
        this.setmealId = setmealId;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public void setSetmealPrice(double setmealPrice) {
        this.setmealPrice = setmealPrice;
    }

    //搜索界面的数据！！(自己使用的数据) 搜索的时候使用的数据
    private List<PackageDetail> items;

    /**
     * The printed form leaves out items, so search entries do not appear when this object is
     * logged.
     */
    @Override
    public String toString() {
        return "PackageData{" +
                "setmealId=" + setmealId +
                ", setmealPrice=" + setmealPrice +
                ", setmealName='" + setmealName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", foodInfo=" + foodInfo +
                ", saleState=" + saleState +
                '}';
    }
}
