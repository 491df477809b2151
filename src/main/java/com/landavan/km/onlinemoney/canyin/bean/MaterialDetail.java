/*
 * Serializable choice of a base material for a dish, linking a food id to a material id, name and
 * price. A selection flag is toggled through setCheck. toString leaves that flag out, so logged
 * instances do not show whether they were chosen.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 功能: 发送底料实体
 *
 *
 */

public class MaterialDetail implements Serializable {
    private int foodId;
    private int materialId;
    private String materialName;
    /**
     * The price is a double, while OrderDetailFood keeps the material price as a float.
     */
    private double materialPrice;
    /**
     * Not written by toString. Its isCheck/setCheck pair makes the bean property name "check".
     */
    private boolean isCheck;

    public int getFoodId() {
        return foodId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public double getMaterialPrice() {
        return materialPrice;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialPrice(double materialPrice) {
        this.materialPrice = materialPrice;
    }

    @Override
    public String toString() {
        return "MaterialDetail{" +
                "foodId=" + foodId +
                ", materialId=" + materialId +
                ", materialName='" + materialName + '\'' +
                ", materialPrice=" + materialPrice +
                '}';
    }
}
