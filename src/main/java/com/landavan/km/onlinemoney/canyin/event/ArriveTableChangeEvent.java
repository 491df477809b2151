/*
 * Carries one DownOrderView and a flag on the table-changer bus, whose RigorousEventBus accepts it
 * because EventBusManager registers this class there.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

public class ArriveTableChangeEvent {
    private DownOrderView mTableInfoModle;
    /**
     * Set only through the constructor; unlike the table model, it has no setter.
     */
    private boolean isopenAndOrderFood;

    public ArriveTableChangeEvent(DownOrderView tableInfoModle,boolean isopenAndOrderFood) {
        this.isopenAndOrderFood=isopenAndOrderFood;
        this.mTableInfoModle = tableInfoModle;
    }

    public DownOrderView getTableInfoModle() {
        return mTableInfoModle;
    }

    public boolean isIsopenAndOrderFood() {
        return isopenAndOrderFood;
    }

    public void setTableInfoModle(DownOrderView tableInfoModle) {
        mTableInfoModle = tableInfoModle;
    }
}
