/*
 * Fills an empty SwipeMenu with items each time the list builds a new row wrapper.
 */
package com.landavan.km.view.swipe;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
