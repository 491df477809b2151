/*
 * Groups the ActivityDetailFoods entries of one activity group under that group's id. It is a
 * plain Serializable holder whose private constructor leaves creation to reflection or
 * deserialization.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityDetailGroup implements Serializable {
    private int activityGroupId;
    private List<ActivityDetailFoods> foodInfo;

    private ActivityDetailGroup() {
    }

    public int getActivityGroupId() {
        return activityGroupId;
    }

    public List<ActivityDetailFoods> getFoodInfo() {
        return foodInfo;
    }

    public void setActivityGroupId(int activityGroupId) {
        this.activityGroupId = activityGroupId;
    }

    public void setFoodInfo(List<ActivityDetailFoods> foodInfo) {
        this.foodInfo = foodInfo;
    }
}
