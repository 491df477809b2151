package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

public class TransFoodTogeSelfChangeEvent {

    private DownOrderView curentData;

    private DownOrderView otherData;

    /**
     * Argument order matters: curentData is returned by getCurentData and otherData by
     * getOtherData. Both can be replaced later through the setters.
     */
    public TransFoodTogeSelfChangeEvent(DownOrderView curentData,DownOrderView otherData){
        this.curentData = curentData;
        this.otherData = otherData;
    }

    public DownOrderView getCurentData() {
        return curentData;
    }

    public DownOrderView getOtherData() {
        return otherData;
    }

    public void setCurentData(DownOrderView curentData) {
        this.curentData = curentData;
    }

    public void setOtherData(DownOrderView otherData) {
        this.otherData = otherData;
    }
}
