/*
 * Collects the items of one row's swipe menu in insertion order, which is the left-to-right order
 * in which SwipeMenuLayout builds them.
 */
package com.landavan.km.view.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单（由 SwipeMenuCreator 填入菜单项）
 */
public class SwipeMenu {

    private Context context;
    private List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        items.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the backing list itself, so changes to it change the menu.
        return items;
    }

    /**
     * An index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }
}
