/*
 * Holds one product's details in public fields that also have getters and setters, so callers can
 * use either. It implements Serializable, so every field, the shopids list included, is written
 * along with the object; no serialVersionUID is declared, so the JVM computes one from the class
 * shape, and adding or removing fields changes it.
 */
package com.landavan.km.bean;

import java.io.Serializable;
import java.util.List;

/////////////////商品详情对象
public class GoodsDeatilinfo implements Serializable {

    public int id;
    public String name;
    /**
     * Prices and stock are doubles, so stock may hold fractions and prices carry binary rounding;
     * nothing here keeps them non-negative.
     */
    public double marketprice;
    public double sellingprice;
    public double stock;
    public int status;
    public int categoryid;
    public String commoditycoding;
    public String barcodenumber;
    public String imgurl;
    public String description;
    public String spbmname;
    public String spbmtype;
    /**
     * The spbm fields are kept as given: spbmtaxtype and spbmid are ints, spbmtaxrate is a double
     * and the rest are strings.
     */
    public int spbmtaxtype;
    public String spbmpreferentialtype;
    public String spbmmeasure;
    public double spbmtaxrate;
    public String spbmshortcode;
    public int spbmid;
   /**
    * Serializing succeeds only if the List object assigned here is itself serializable, as
    * ArrayList is; a null list serializes as null.
    */
   public List<Integer> shopids;


    public String getBarcodenumber() {
        return barcodenumber;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public String getCommoditycoding() {
        return commoditycoding;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public double getMarketprice() {
        return marketprice;
    }

    public String getName() {
        return name;
    }

    public double getSellingprice() {
        return sellingprice;
    }

    /**
     * Returns the list itself rather than a copy, so changes a caller makes alter this object.
     */
    public List<Integer> getShopids() {
        return shopids;
    }

    public int getSpbmid() {
        return spbmid;
    }

    public String getSpbmmeasure() {
        return spbmmeasure;
    }

    public String getSpbmname() {
        return spbmname;
    }

    public String getSpbmpreferentialtype() {
        return spbmpreferentialtype;
    }

    public String getSpbmshortcode() {
        return spbmshortcode;
    }

    public double getSpbmtaxrate() {
        return spbmtaxrate;
    }

    public int getSpbmtaxtype() {
        return spbmtaxtype;
    }

    public String getSpbmtype() {
        return spbmtype;
    }

    /**
     * status is a plain int with no range check.
     */
    public int getStatus() {
        return status;
    }

    public double getStock() {
        return stock;
    }

    public void setBarcodenumber(String barcodenumber) {
        this.barcodenumber = barcodenumber;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public void setCommoditycoding(String commoditycoding) {
        this.commoditycoding = commoditycoding;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMarketprice(double marketprice) {
        this.marketprice = marketprice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSellingprice(double sellingprice) {
        this.sellingprice = sellingprice;
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it are seen here.
     */
    public void setShopids(List<Integer> shopids) {
        this.shopids = shopids;
    }

    public void setSpbmid(int spbmid) {
        this.spbmid = spbmid;
    }

    public void setSpbmmeasure(String spbmmeasure) {
        this.spbmmeasure = spbmmeasure;
    }

    public void setSpbmname(String spbmname) {
        this.spbmname = spbmname;
    }

    public void setSpbmpreferentialtype(String spbmpreferentialtype) {
        this.spbmpreferentialtype = spbmpreferentialtype;
    }

    public void setSpbmshortcode(String spbmshortcode) {
        this.spbmshortcode = spbmshortcode;
    }

    public void setSpbmtaxrate(double spbmtaxrate) {
        this.spbmtaxrate = spbmtaxrate;
    }

    public void setSpbmtaxtype(int spbmtaxtype) {
        this.spbmtaxtype = spbmtaxtype;
    }

    public void setSpbmtype(String spbmtype) {
        this.spbmtype = spbmtype;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Accepts any double, including negative or fractional values.
     */
    public void setStock(double stock) {
        this.stock = stock;
    }
}
