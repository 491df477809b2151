/*
 * Wraps the downloaded dish category list; getItems returns the stored list itself, null until
 * set.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

/**
 * 菜品分类下载结果，items 为各个分类
 */
public class DishesTypeData {

    private List<DishesTypeDetail> items;

    public List<DishesTypeDetail> getItems() {
        return items;
    }
}
