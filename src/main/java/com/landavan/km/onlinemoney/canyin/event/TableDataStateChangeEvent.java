/*
 * Carries either a DownOrderView or a TogeDownOrderView on the table-changer bus, depending on the
 * constructor; the other getter returns null.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.download.TogeDownOrderView;

public class TableDataStateChangeEvent {

    private DownOrderView mTableData;

    private TogeDownOrderView mTogeDownOrderView;

    public TableDataStateChangeEvent(DownOrderView tableData){
        this.mTableData = tableData;
    }

    public TableDataStateChangeEvent(TogeDownOrderView togeDownOrderView){
        this.mTogeDownOrderView = togeDownOrderView;
    }


    public DownOrderView getTableData() {
        return mTableData;
    }

    /**
     * There is no setter for this field, so its value can only come from its constructor.
     */
    public TogeDownOrderView getTogeDownOrderView() {
        return mTogeDownOrderView;
    }

    public void setTableData(DownOrderView tableData) {
        mTableData = tableData;
    }
}
