/*
 * Singleton holding the last dish list handed to it; the setter keeps the given list itself, so
 * later changes to that list show through the getter.
 */
package com.landavan.km.onlinemoney.canyin.util;

import com.landavan.km.onlinemoney.canyin.bean.DishesDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 点餐页下载到的全部菜品（含未上架的）。
 */
public class OrderFoodHelper {

	private static OrderFoodHelper instance;
	private List<DishesDetail> allDishDataList = new ArrayList<>();

	public static synchronized OrderFoodHelper getInstance() {
		if (instance == null) {
			instance = new OrderFoodHelper();
		}
		return instance;
	}

	public void setAllDishDataList(List<DishesDetail> list) {
		// null is replaced by an empty list, so the getter never returns null.
		allDishDataList = list == null ? new ArrayList<DishesDetail>() : list;
	}

	public List<DishesDetail> getAllDishDataList() {
		return allDishDataList;
	}
}
