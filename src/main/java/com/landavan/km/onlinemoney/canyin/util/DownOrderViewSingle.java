/*
 * Holds order-taking state shared across the app in one lazily created instance. That state is two
 * DownOrderView objects (current and shopping), the order's food list, a back list and the full
 * dish list. Each setter stores the reference it is given, without copying, so every caller
 * reading through a getter sees the same objects. Every field is null until its setter is called,
 * and nothing here clears them.
 */
package com.landavan.km.onlinemoney.canyin.util;

import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DishesDetail;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

import java.util.List;

public class DownOrderViewSingle {
    /**
     * Created on the first call to getDownOrderViewSingle and then reused for as long as the class
     * stays loaded.
     */
    private static DownOrderViewSingle mDownOrderViewSingle;
    private List<DishesDetail> allDishesDataList;
    private List<AddOrderFood> backList;
    private DownOrderView mCurrentDownOrderView;
    private List<AddOrderFood> mOrderFoodModelList;
    private DownOrderView mShoppingDownOrderView;

    private DownOrderViewSingle() {
    }

    public static DownOrderViewSingle getDownOrderViewSingle() {
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both passed the outer test from each creating one.
        if (mDownOrderViewSingle == null) {
            synchronized (DownOrderViewSingle.class) {
                if (mDownOrderViewSingle == null) {
                    mDownOrderViewSingle = new DownOrderViewSingle();
                }
            }
        }
        return mDownOrderViewSingle;
    }

    public DownOrderView getmShoppingDownOrderView() {
        return this.mShoppingDownOrderView;
    }

    public void setmShoppingDownOrderView(DownOrderView mShoppingDownOrderView) {
        this.mShoppingDownOrderView = mShoppingDownOrderView;
    }

    public DownOrderView getCurrentDownOrderView() {
        return this.mCurrentDownOrderView;
    }

    public void setCurrentDownOrderView(DownOrderView mCurrentDownOrderView) {
        this.mCurrentDownOrderView = mCurrentDownOrderView;
    }

    public List<AddOrderFood> getOrderFoodModelList() {
        return this.mOrderFoodModelList;
    }

    public void setOrderFoodModelList(List<AddOrderFood> mOrderFoodModelList) {
        // Later edits the caller makes to this list show through getOrderFoodModelList, since the
        // same list object is kept.
        this.mOrderFoodModelList = mOrderFoodModelList;
    }

    public List<DishesDetail> getAllDishesDataList() {
        return this.allDishesDataList;
    }

    public void setAllDishesDataList(List<DishesDetail> allDishesDataList) {
        this.allDishesDataList = allDishesDataList;
    }

    public List<AddOrderFood> getBackList() {
        return this.backList;
    }

    public void setBackList(List<AddOrderFood> backList) {
        this.backList = backList;
    }
}
