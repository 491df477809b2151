/*
 * Serializable dining-area entry with an id, a display name and a flag that marks the default
 * area.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class DiningData implements Serializable
{
    private String areaName;
    private int id;
    private boolean isDefault;

    public String getAreaName() {
        return areaName;
    }

    public int getId() {
        return id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Writes the isDefault field, which isDefault() reads back, so the bean property is named
     * default.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setId(int id) {
        this.id = id;
    }
}
