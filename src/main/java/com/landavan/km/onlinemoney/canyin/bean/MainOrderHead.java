/*
 * Read-only page of the order stream with no setters, so every field keeps its Java default (null
 * list, zero counts and indexes) unless filled from outside; the two index fields keep capitalised
 * names, unlike the others.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.ArrayList;

/**
 * 订单流水一页：订单列表、总数、总页数，以及下一页从本店订单和美团订单的哪一条接着取
 */
public class MainOrderHead {

    private ArrayList<MainOrder> result;

    private int totalCount;

    private int totalPage;

    private int KamoDataIndex;

    private int MeiTuanDataIndex;

    public ArrayList<MainOrder> getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getKamoDataIndex() {
        return KamoDataIndex;
    }

    public int getMeiTuanDataIndex() {
        return MeiTuanDataIndex;
    }
}
