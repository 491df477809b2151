/*
 * One price variant of a food: food id, standard food id, standard id and name, price and unit.
 * Instances are comparable by price, so a list of them can be sorted cheapest first.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * 
 * <pre>
 *
 * 菜品规格
 * 
 * </pre>
 */
public class StandardDetail implements Comparable<StandardDetail> {

  private int foodId;

  private int standardFoodId;

  private int standardId;

  private String standardName;

  private float standardPrice;

  private String unitName;

  /**
   * Compares by standardPrice alone using Float.compare, so two standards with the same price rank
   * as equal even when their ids differ. For example, prices 12.0 and 8.5 sort as 8.5 then 12.0.
   * Float.compare also puts NaN after every other value.
   */
  @Override
  public int compareTo(StandardDetail another) {
      return Float.compare(standardPrice, another.getStandardPrice());

  }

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

  public float getStandardPrice() {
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

  public void setStandardPrice(float standardPrice) {
    this.standardPrice = standardPrice;
  }

  public void setUnitName(String unitName) {
    this.unitName = unitName;
  }

}
