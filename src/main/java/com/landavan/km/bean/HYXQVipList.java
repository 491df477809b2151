/*
 * Pairs a photo string with a list of CardInfo rows. getRows returns the stored list itself, so
 * changes made through it show here. rows is null until set.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class HYXQVipList {

    private String photo;
    private ArrayList<CardInfo> rows;

    public String getPhoto() {
        return photo;
    }

    public ArrayList<CardInfo> getRows() {
        return rows;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRows(ArrayList<CardInfo> rows) {
        this.rows = rows;
    }

}
