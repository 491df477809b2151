/*
 * Mutable category record with an id and a name, exposed through plain getters and setters;
 * categoryId defaults to 0 and categoryName to null until set.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * 一个菜品分类
 */
public class DishesTypeDetail {

    private int categoryId;

    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
