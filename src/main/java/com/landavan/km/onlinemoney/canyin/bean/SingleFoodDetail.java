/*
 * Detail view payload: activity data, plus dish data or set-meal data told apart by foodType,
 * which the comment gives as 1 for a dish and 2 for a set meal. Nothing here checks that the part
 * matching foodType is set. All three objects stay null and foodType stays 0 until their setters
 * run.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * 详细界面数据适配类
 */
public class SingleFoodDetail {
    /**
     * 活动数据
     */
    private ActivityDownModel activityInfo;
    /**
     * 菜单数据
     */
    private DishesData foodInfo;
    /**
     * 标识是菜品还是套餐（1:菜品 2：套餐）
     */
    private int foodType;

    /**
     * 套餐数据
     */
    private PackageData setmealInfo;

    public ActivityDownModel getActivityInfo() {
        return activityInfo;
    }

    public DishesData getFoodInfo() {
        return foodInfo;
    }

    public int getFoodType() {
        return foodType;
    }

    public PackageData getSetmealInfo() {
        return setmealInfo;
    }

    public void setActivityInfo(ActivityDownModel activityInfo) {
        this.activityInfo = activityInfo;
    }

    public void setFoodInfo(DishesData foodInfo) {
        this.foodInfo = foodInfo;
    }

    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    public void setSetmealInfo(PackageData setmealInfo) {
        this.setmealInfo = setmealInfo;
    }
}
