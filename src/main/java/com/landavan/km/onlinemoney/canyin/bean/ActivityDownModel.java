/*
 * Carries a summary of one activity (id, price, name, picture, sale state) with its
 * ActivityFoodModel groups, and prints them through toString. It implements neither Serializable
 * nor Parcelable, so unlike ActivityDetail it cannot be put into an Intent extra or serialized as
 * is.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

public class ActivityDownModel {
    private int activityId;
    private double activityPrice;
    private String activityName;
    private String pictureUrl;
    private List<ActivityFoodModel> activityGroup;
    private int saleState;

    /**
     * Returns the activityGroup list under a different name, so bean-style tools see a read-only
     * "activityFoods" property and a separate write-only "activityGroup" property.
     */
    public List<ActivityFoodModel> getActivityFoods() {
        return activityGroup;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public double getActivityPrice() {
        return activityPrice;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getSaleState() {
        return saleState;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up here.
     */
    public void setActivityGroup(List<ActivityFoodModel> activityGroup) {
        this.activityGroup = activityGroup;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityPrice(double activityPrice) {
        this.activityPrice = activityPrice;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    @Override
    public String toString() {
        return "ActivityDownModel{" +
                "activityId=" + activityId +
                ", activityPrice=" + activityPrice +
                ", activityName='" + activityName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", activityGroup=" + activityGroup +
                ", saleState=" + saleState +
                '}';
    }
}
