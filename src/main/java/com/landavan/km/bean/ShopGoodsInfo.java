/*
 * Describes one shop item: barcode, text, image link, two prices, owner id, status and stock.
 * Every field is public and also has a getter and setter that do no checks.
 */
package com.landavan.km.bean;

import java.io.Serializable;

/**
 * Suppressing the serial warning means no serialVersionUID is declared, so the JVM derives one
 * from the class structure. Adding, removing or retyping a field makes instances serialized
 * earlier fail to deserialize.
 */
@SuppressWarnings("serial")
public class ShopGoodsInfo implements Serializable{

	public String barcodenumber;
	public String description;
	public int id;
	public String imgurl;
	public double marketprice;
	public int merchantid;
	public String name;
	public double sellingprice;
	public int status;
	/**
	 * Stock is a double, not an int, so fractional quantities such as 2.5 are representable.
	 */
	public double stock;
	
	public String getBarcodenumber() {
		return barcodenumber;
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
	public int getMerchantid() {
		return merchantid;
	}
	public String getName() {
		return name;
	}
	public double getSellingprice() {
		return sellingprice;
	}
	public int getStatus() {
		return status;
	}
	public double getStock() {
		return stock;
	}
	public void setBarcodenumber(String barcodenumber) {
		this.barcodenumber = barcodenumber;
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
	public void setMerchantid(int merchantid) {
		this.merchantid = merchantid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSellingprice(double sellingprice) {
		this.sellingprice = sellingprice;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStock(double stock) {
		this.stock = stock;
	}
	
}
