/*
 * Links a food id to one taste entry, made of a taste id, a taste name and its content. Each
 * accessor maps directly to its field of the same name.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class TasteDetail implements Serializable {
    
    private int foodId;
    /**
     * Stored as an int, so it defaults to 0 when never set.
     */
    private int tasteId;
    private String tasteName;
    private String tasteContent;

    public int getFoodId() {
        return foodId;
    }

    public String getTasteContent() {
        return tasteContent;
    }

    public int getTasteId() {
        return tasteId;
    }

    public String getTasteName() {
        return tasteName;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public void setTasteContent(String tasteContent) {
        this.tasteContent = tasteContent;
    }

    public void setTasteId(int tasteId) {
        this.tasteId = tasteId;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }
}
