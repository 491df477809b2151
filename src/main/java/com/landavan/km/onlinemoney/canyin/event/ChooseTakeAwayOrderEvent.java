/*
 * Immutable wrapper around one DownOrderView, posted on the table-changer bus, where
 * EventBusManager whitelists this class.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

public class ChooseTakeAwayOrderEvent {

    private DownOrderView data;

    public ChooseTakeAwayOrderEvent(DownOrderView data){

        this.data = data;
    }

    public DownOrderView getData(){

        return data;
    }
}
