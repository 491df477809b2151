/*
 * Immutable wrapper for the current DownOrderView, whitelisted only on the table-changer bus, so
 * posting it on any other bus is rejected.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

public class OrderMainChangerEvent {

    private DownOrderView mCurrentData;

    public OrderMainChangerEvent(DownOrderView currentData){
        this.mCurrentData = currentData;
    }

    public DownOrderView getCurrentData() {
        return mCurrentData;
    }

}
