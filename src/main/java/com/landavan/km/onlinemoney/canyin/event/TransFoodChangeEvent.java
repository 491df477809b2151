package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

public class TransFoodChangeEvent {

    private DownOrderView curentData;

    private int type;

    private DownOrderView transData;

    /**
     * Argument order matters: d is returned by getCurentData and d2 by getTransData. All three
     * fields can be replaced after construction.
     */
    public TransFoodChangeEvent(DownOrderView d,DownOrderView d2,int type){
        this.curentData = d;
        this.transData = d2;
        this.type = type;
    }

    public DownOrderView getCurentData() {
        return curentData;
    }

    public DownOrderView getTransData() {
        return transData;
    }

    public int getType() {
        return type;
    }

    public void setCurentData(DownOrderView curentData) {
        this.curentData = curentData;
    }

    public void setTransData(DownOrderView transData) {
        this.transData = transData;
    }

    public void setType(int type) {
        this.type = type;
    }
}
