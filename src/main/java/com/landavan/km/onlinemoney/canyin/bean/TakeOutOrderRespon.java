/*
 * Wraps a list of takeout orders together with a total count. totalCount is stored on its own and
 * not taken from list.size(), so the two can differ.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

public class TakeOutOrderRespon {

    private int totalCount;
    /**
     * Null until setList is called.
     */
    private List<TakeOutOrder> list;

    public List<TakeOutOrder> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setList(List<TakeOutOrder> list) {
        this.list = list;
    }

    public void setTotalCount(int count) {
        totalCount = count;
    }
}
