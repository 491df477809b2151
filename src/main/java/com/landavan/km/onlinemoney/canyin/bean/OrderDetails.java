/*
 * Holds one dish line from a whole order or a sub-order, so that a list adapter can show both
 * kinds through one type. Every field is set and read through plain accessors, with no checks and
 * no derived values. A set-meal line carries its inner dishes in foods, and each line carries its
 * chosen cooking options in materialList, whose nested MaterialList entries pair a name with a
 * price. Refund data sits beside the sale data: sumRefundMoney is a float and realRefund is a
 * double. Because the class is Serializable, serializing it works only if every non-null list
 * element is serializable too.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description :整单或者子订单详情内容
 * 特制的整单中的菜品和子订单中的菜品的类
 * 对适配器中的数据对象进行统一
 */

public class OrderDetails implements Serializable {
    private int account;            //份数
    private String foodName;        //餐品名称
    private int foodType;           //菜品类型
    /**
     * Stays null unless setFoods is called. getFoods returns the stored reference rather than a
     * copy, so edits made through it change this line.
     */
    private List<OrderDetailFood> foods;           //套餐内部菜品
    /**
     * Kept apart from account, and nothing here ties the gift count to the portion count, so
     * either can exceed the other.
     */
    private int giveNum;            //赠送份数
    private long id;             //详情id
    private boolean isChecked;            //子订单：表示是否选择公烹(包含子菜品： 退菜申请)/ 普通菜品表示是否选择相同菜品
    private List<MaterialList> materialList; //做法数据
    private String materialName;    //份对应名称
    private float materialPrice;    //做法单价
    private float price;            //单价
    private String standardName;    //规格名称
    private float sumRefundMoney;    //总共退款流水

    private String tasteContent;    //口味名称
    /**
     * Stored exactly as given and never computed from price, account or materialPrice. A caller
     * that changes any of those must set totalPrice as well.
     */
    private float totalPrice;       //该菜品总计价格

    /**
     * -----------------------  退货 ---------------------------
     */
    private double realRefund;      //套餐菜品实际退款
    private int refundFoodStatus;   //退菜申请状态

    /**
     * These accessors sit above the tableId field; Java lets a field be declared anywhere in the
     * class body.
     */
    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    private int tableId;           //所属桌台id
    private String tableName;

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }


    public int getAccount() {
        return account;
    }

    public String getFoodName() {
        return foodName;
    }

    public int getFoodType() {
        return foodType;
    }

    public List<OrderDetailFood> getFoods() {
        return foods;
    }

    public int getGiveNum() {
        return giveNum;
    }

    public long getId() {
        return id;
    }


    public List<MaterialList> getMaterialList() {
        return materialList;
    }

    public String getMaterialName() {
        return materialName;
    }

    public float getMaterialPrice() {
        return materialPrice;
    }

    public float getPrice() {
        return price;
    }

    public double getRealRefund() {
        return realRefund;
    }

    public int getRefundFoodStatus() {
        return refundFoodStatus;
    }

    public String getStandardName() {
        return standardName;
    }

    public float getSumRefundMoney() {
        return sumRefundMoney;
    }

    public String getTasteContent() {
        return tasteContent;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    /**
     * The accessor pair is isChecked/setChecked, so bean-style tools see a boolean property named
     * checked, while the field itself is named isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    public void setFoods(List<OrderDetailFood> foods) {
        this.foods = foods;
    }

    public void setGiveNum(int giveNum) {
        this.giveNum = giveNum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaterialList(List<MaterialList> materialList) {
        this.materialList = materialList;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialPrice(float materialPrice) {
        this.materialPrice = materialPrice;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRealRefund(double realRefund) {
        this.realRefund = realRefund;
    }

    public void setRefundFoodStatus(int refundFoodStatus) {
        this.refundFoodStatus = refundFoodStatus;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setSumRefundMoney(float sumRefundMoney) {
        this.sumRefundMoney = sumRefundMoney;
    }

    public void setTasteContent(String tasteContent) {
        this.tasteContent = tasteContent;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Prints ids, names, prices, counts, table data, refund status and both lists. It leaves out
     * giveNum, isChecked, sumRefundMoney and realRefund, so two lines that differ only in those
     * print the same.
     */
    @Override
    public String toString() {
        return "OrderDetails{" +
                "id=" + id +
                ", foodName='" + foodName + '\'' +
                ", tasteContent='" + tasteContent + '\'' +
                ", price=" + price +
                ", standardName='" + standardName + '\'' +
                ", account=" + account +
                ", materialPrice=" + materialPrice +
                ", materialName='" + materialName + '\'' +
                ", totalPrice=" + totalPrice +
                ", foodType=" + foodType +
                ", tableId=" + tableId +
                ", tableName='" + tableName + '\'' +
                ", refundFoodStatus=" + refundFoodStatus +
                ", foods=" + foods +
                ", materialList=" + materialList +
                '}';
    }

    //退菜类内部的做法实体

    public static class MaterialList implements Serializable {
        /**
         * A cooking-option entry. Its price is a double, while the outer materialPrice is a float,
         * so copying a value outward narrows it.
         */
        private String materialName;//做法名称
        private double materialPrice;//做法金额

        public String getMaterialName() {
            return materialName;
        }

        public double getMaterialPrice() {
            return materialPrice;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setMaterialPrice(double materialPrice) {
            this.materialPrice = materialPrice;
        }

        @Override
        public String toString() {
            return "MaterialList{" +
                    "materialName='" + materialName + '\'' +
                    ", materialPrice=" + materialPrice +
                    '}';
        }
    }

}
