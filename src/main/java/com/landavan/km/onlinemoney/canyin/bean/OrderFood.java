/*
 * Wraps one item picked while ordering, with a foodType code that tells which of three payloads to
 * read. Each typed constructor fills one payload and sets the matching code: 1 for a plain dish, 2
 * for an activity dish, 3 for a set meal. Readers should switch on getFoodType and then call the
 * getter that matches.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * 点餐的时候存储的是点餐的对象
 */
public class OrderFood {
    //菜品类型：1.普通菜品2.活动菜品3.套餐
    private int foodType;

    //普通菜品
    private DishesData mDishesData;
    //套餐信息
    private PackageData mPackageData;
    //活动菜品
    private ActivityDownModel mActivityData;

    /**
     * Leaves foodType at 0, which matches none of the codes 1 to 3, and leaves all three payloads
     * null until setters fill them.
     */
    public OrderFood() {
    }

    //普通菜品
    public OrderFood(DishesData mDishesData) {
        this.mDishesData = mDishesData;
        foodType = 1;
    }

    //活动菜品
    public OrderFood(ActivityDownModel mActivityData) {
        this.mActivityData = mActivityData;
        foodType = 2;
    }

    //套餐菜品
    public OrderFood(PackageData mPackageData) {
        foodType = 3;
        this.mPackageData = mPackageData;
    }

    public int getFoodType() {
        return foodType;
    }

    public ActivityDownModel getmActivityData() {
        return mActivityData;
    }

    public DishesData getmDishesData() {
        return mDishesData;
    }

    public PackageData getmPackageData() {
        return mPackageData;
    }

    /**
     * The setters change the code and the payloads independently, and the other payloads are never
     * cleared. A caller that switches kinds must set foodType and the matching payload together.
     */
    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    public void setmActivityData(ActivityDownModel mActivityData) {
        this.mActivityData = mActivityData;
    }

    public void setmDishesData(DishesData mDishesData) {
        this.mDishesData = mDishesData;
    }

    public void setmPackageData(PackageData mPackageData) {
        this.mPackageData = mPackageData;
    }

    @Override
    public String toString() {
        return "OrderFood{" +
                "foodType=" + foodType +
                ", mDishesData=" + mDishesData +
                ", mPackageData=" + mPackageData +
                ", mActivityData=" + mActivityData +
                '}';
    }
}
