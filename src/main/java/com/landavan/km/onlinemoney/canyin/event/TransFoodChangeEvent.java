package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

public class TransFoodChangeEvent {

    private DownOrderView curentData;

    private int type;

    private DownOrderView transData;

    /**
     * Argument order matters: curentData is returned by getCurentData and transData by
     * getTransData. All three fields can be replaced after construction.
     */
    public TransFoodChangeEvent(DownOrderView curentData,DownOrderView transData,int type){
        this.curentData = curentData;
        this.transData = transData;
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
