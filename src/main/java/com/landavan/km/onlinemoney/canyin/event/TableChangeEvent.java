/*
 * Holds one of three payloads, chosen by the constructor: a DownOrderView, a TogeDownOrderView, or
 * a request flag; the other fields stay null or false.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.download.TogeDownOrderView;

public class TableChangeEvent {
    private DownOrderView mTableInfoModle;

    private TogeDownOrderView mTogeDownOrderView;

    /**
     * False unless the boolean constructor or setRequest sets it.
     */
    private boolean isRequest;

    public TableChangeEvent(DownOrderView tableInfoModle) {
        this.mTableInfoModle = tableInfoModle;
    }

    public TableChangeEvent(TogeDownOrderView mTogeDownOrderView) {
        this.mTogeDownOrderView = mTogeDownOrderView;
    }

    public TableChangeEvent(boolean isRequest){
        this.isRequest = isRequest;
    }

    /**
     * Null when the event was built from a TogeDownOrderView or a flag, until setTableInfoModle
     * fills it.
     */
    public DownOrderView getTableInfoModle() {
        return mTableInfoModle;
    }

    public TogeDownOrderView getTogeDownOrderView() {
        return mTogeDownOrderView;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public void setTableInfoModle(DownOrderView tableInfoModle) {
        mTableInfoModle = tableInfoModle;
    }
}
