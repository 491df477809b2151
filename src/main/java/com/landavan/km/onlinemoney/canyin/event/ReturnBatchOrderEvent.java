/*
 * Immutable wrapper for one DownOrderView, allowed only on the table-changer bus by
 * EventBusManager's whitelist.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

public class ReturnBatchOrderEvent {

    private DownOrderView mDownOrderView;

    public ReturnBatchOrderEvent(DownOrderView downOrderView){
        mDownOrderView = downOrderView;
    }

    public DownOrderView getDownOrderView() {
        return mDownOrderView;
    }

}
