/*
 * Groups a category name with its list of ShopGoodsInfo items. The class is Serializable, so every
 * element of commoditys must be serializable too. ShopGoodsInfo is. Fields are public and also
 * reachable through plain getters and setters.
 */
package com.landavan.km.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分类实体类
 *
 */
@SuppressWarnings("serial")
public class ShopGoodsBean implements Serializable {

	public String categoryname;
	public List<ShopGoodsInfo> commoditys;
	public String getCategoryname() {
		return categoryname;
	}




	public List<ShopGoodsInfo> getCommoditys() {
		return commoditys;
	}




	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}




	public void setCommoditys(List<ShopGoodsInfo> commoditys) {
		this.commoditys = commoditys;
	}

}
