/*
 * Generic paged wrapper where T is the element type of items, null until filled.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

/**
 * 分页返回的数据：data = {"items":[...]}
 */
public class PagingBaseData<T> {

    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
