/*
 * Pairs an int total with a list of HYInfo rows. The two are set separately, so total can differ
 * from rows.size(), such as total 50 with 10 rows held. rows stays null until setRows is called.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class HYMDInfo {

    private int total;
    private ArrayList<HYInfo> rows;

    public ArrayList<HYInfo> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(ArrayList<HYInfo> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
