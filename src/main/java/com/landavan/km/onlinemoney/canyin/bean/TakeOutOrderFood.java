/*
 * Holds one food line of a takeout order: name, quantity, unit price, line amount and box count
 * and price. getNumber and setNumber map to quantity. amount is stored on its own rather than
 * computed, so price 12.5 with quantity 2 leaves amount at 0 until setAmount(25) is called.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class TakeOutOrderFood implements Serializable {

    private static final long serialVersionUID = 1L;
    private String foodName;
    private int quantity;
    private float price;
    private float amount;
    private int boxNum;
    private float boxPrice;

    public float getAmount() {
        return amount;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public float getBoxPrice() {
        return boxPrice;
    }

    public String getFoodName() {
        return foodName;
    }

    public int getNumber() {
        return quantity;
    }

    public float getPrice() {
        return price;
    }

    public void setAmount(float mAmount) {
        amount = mAmount;
    }

    /**
     * The box count and box price are kept per line, separately from the order-level box totals.
     */
    public void setBoxNum(int num) {
        boxNum = num;
    }

    public void setBoxPrice(float price) {
        boxPrice = price;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setNumber(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
