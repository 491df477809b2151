/*
 * Holds one taste choice for a food. The getters expose the fields under different names:
 * getFlavor_group returns tasteName, getFlavor_name returns tasteContent and getTaste_Id returns
 * tasteId. The setters keep the field names, so writing and reading use different names.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class TasteDetailBean {
    
    private int foodId;// 默认为0
    private int tasteId;// 口味ID（说明：如果此id不为0，即为匹配默认的口味表；如果为0，就需要传Flavor_name以及Flavor_group）
    private String tasteName;// 口味分组（示例值:辣度）
    private String tasteContent;//口味名称（示例值:微辣）



    /**
     * Returns the taste group, for example the heat level.
     */
    public String getFlavor_group() {
        return tasteName;
    }

    public String getFlavor_name() {
        return tasteContent;
    }

    public int getFoodId() {
        return foodId;
    }

    public int getTaste_Id() {
        return tasteId;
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
