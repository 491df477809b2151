/*
 * Wraps the downloaded activity list; getItems returns the stored list itself, which stays null
 * until set.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

/**
 * 活动下载结果，items 为各个活动
 */
public class ActivityData {

    private List<ActivityDetail> items;

    public List<ActivityDetail> getItems() {
        return items;
    }
}
