/*
 * Singleton holding dish, package and activity lists; each setter stores the given list itself and
 * replaces null with an empty list, so lookups never meet a null list.
 */
package com.landavan.km.onlinemoney.canyin.util;

import com.landavan.km.onlinemoney.canyin.bean.ActivityDownModel;
import com.landavan.km.onlinemoney.canyin.bean.DishesData;
import com.landavan.km.onlinemoney.canyin.bean.PackageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银端缓存的菜品、套餐和活动，按菜品 id 查菜品。
 */
public class OrderFoodHelperC {

	private static OrderFoodHelperC instance;
	/**
	 * Starts empty, so lookups before any setter call return null rather than failing.
	 */
	private List<DishesData> allDishDataList = new ArrayList<>();
	private List<PackageData> allPackageList = new ArrayList<>();
	private List<ActivityDownModel> allActivityList = new ArrayList<>();

	public static synchronized OrderFoodHelperC getInstance() {
		if (instance == null) {
			instance = new OrderFoodHelperC();
		}
		return instance;
	}

	public void setAllDishDataList(List<DishesData> list) {
		allDishDataList = list == null ? new ArrayList<DishesData>() : list;
	}

	public void setAllPackageList(List<PackageData> list) {
		allPackageList = list == null ? new ArrayList<PackageData>() : list;
	}

	public void setAllActivityList(List<ActivityDownModel> list) {
		allActivityList = list == null ? new ArrayList<ActivityDownModel>() : list;
	}

	/** 按菜品 id 找菜品，没有时为 null。 */
	public DishesData getCurrentDishdata(int foodId) {
		// Scans in list order; with duplicate foodIds the first match wins, and an empty list
		// yields null.
		for (DishesData data : allDishDataList) {
			if (data.getFoodId() == foodId) {
				return data;
			}
		}
		return null;
	}
}
