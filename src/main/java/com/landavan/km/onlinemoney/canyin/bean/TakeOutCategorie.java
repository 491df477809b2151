/*
 * Holds a takeout category's numeric id, name and selection flag. getId and setId read and write
 * the epoiId field.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class TakeOutCategorie implements Serializable {
    private static final long serialVersionUID = 1L;

    private long epoiId;

    private String categoryName;

    /**
     * UI selection state only. It is stored next to the category data and is not derived from it.
     */
    private boolean isCheck;

    public String getCategoryName() {
        return categoryName;
    }

    public long getId() {
        return epoiId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCategoryName(String name) {
        this.categoryName = name;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setId(long epoiId) {
        this.epoiId = epoiId;
    }

}
