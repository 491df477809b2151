/*
 * Holds three lists side by side, for activities, single dishes and set-meal packages, each set
 * and returned as a whole by reference, with no copying and no null checks.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

public class AllFoodData {
    private List<ActivityDownModel> activityList;

    private List<DishesData> foodList;

    private List<PackageData> setmealList;

    public List<ActivityDownModel> getActivityList() {
        return activityList;
    }

    public List<DishesData> getFoodList() {
        return foodList;
    }

    public List<PackageData> getSetmealList() {
        return setmealList;
    }

    public void setActivityList(List<ActivityDownModel> activityList) {
        this.activityList = activityList;
    }

    public void setFoodList(List<DishesData> foodList) {
        this.foodList = foodList;
    }

    public void setSetmealList(List<PackageData> setmealList) {
        this.setmealList = setmealList;
    }
}
