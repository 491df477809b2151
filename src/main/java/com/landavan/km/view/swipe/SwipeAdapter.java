package com.landavan.km.view.swipe;

import android.widget.BaseAdapter;

/**
 * 侧滑列表（SwipeMenuListView）的数据适配器；每行由列表加上侧滑菜单
 */
public abstract class SwipeAdapter extends BaseAdapter {
}
