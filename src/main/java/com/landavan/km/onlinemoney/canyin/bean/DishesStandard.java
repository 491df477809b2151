/*
 * One standard option of a dish, tying foodId to its own standardFoodId and standardId, with a
 * name, a price and a unit; DishesData keeps a list of these.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class DishesStandard
{
    private int foodId;
    /**
     * Kept apart from foodId; this class sets no relation between the two ids.
     */
    private int standardFoodId;
    private String standardName;
    private double standardPrice;
    private int standardId;
    private String unitName;

    public int getFoodId() {
        return foodId;
    }

    public int getStandardFoodId() {
        return standardFoodId;
    }

    public int getStandardId() {
        return standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    /**
     * The only read path for standardPrice. Its name differs from setStandardPrice, so bean tools
     * see the property as standard_price on read and standardPrice on write.
     */
    public double getStandard_price() {
        return standardPrice;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public void setStandardFoodId(int standardFoodId) {
        this.standardFoodId = standardFoodId;
    }

    public void setStandardId(int standardId) {
        this.standardId = standardId;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setStandardPrice(double standardPrice) {
        this.standardPrice = standardPrice;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
