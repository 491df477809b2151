/*
 * Pairs an activity group id with the ActivityGroupData foods in that group; it is the element
 * type of the activityGroup lists in ActivityDetail and ActivityDownModel.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityFoodModel implements Serializable {
    private int activityGroupId;
    private List<ActivityGroupData> foodInfo;

    public int getActivityGroupId() {
        return activityGroupId;
    }

    public List<ActivityGroupData> getFoodInfo() {
        return foodInfo;
    }

    public void setActivityGroupId(int activityGroupId) {
        this.activityGroupId = activityGroupId;
    }

    public void setFoodInfo(List<ActivityGroupData> foodInfo) {
        this.foodInfo = foodInfo;
    }

    @Override
    public String toString() {
        // Includes foodInfo through List.toString, which prints each ActivityGroupData with its
        // own toString.
        return "ActivityFoodModel{" +
                "activityGroupId=" + activityGroupId +
                ", foodInfo=" + foodInfo +
                '}';
    }
}
