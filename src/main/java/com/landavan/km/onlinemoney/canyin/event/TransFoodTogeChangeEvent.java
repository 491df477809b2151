/*
 * Holds a DownOrderView with two ints, type and dataType, for the table-changer bus; curentData
 * and type have setters, but dataType does not.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

public class TransFoodTogeChangeEvent {

    private DownOrderView curentData;

    private int dataType;

    private int type;

    /**
     * The argument order is type and then dataType, so swapping them at a call site silently mixes
     * up the two ints.
     */
    public TransFoodTogeChangeEvent(DownOrderView curentData,int type,int dataType){
        this.curentData = curentData;
        this.type = type;
        this.dataType = dataType;
    }

    public DownOrderView getCurentData() {
        return curentData;
    }

    public int getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    public void setCurentData(DownOrderView curentData) {
        this.curentData = curentData;
    }

    public void setType(int type) {
        this.type = type;
    }

}
