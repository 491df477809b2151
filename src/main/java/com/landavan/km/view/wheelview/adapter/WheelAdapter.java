/*
 * Contract a WheelView uses to read the item count, get or recycle item views, fill blank slots,
 * and register for data-change callbacks.
 */
package com.landavan.km.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数据适配器
 */
public interface WheelAdapter {
    int getItemsCount();

    /** 第 index 项的视图，convertView 可复用 */
    View getItem(int index, View convertView, ViewGroup parent);

    /** 非循环滚轮首尾之外的空白项 */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
