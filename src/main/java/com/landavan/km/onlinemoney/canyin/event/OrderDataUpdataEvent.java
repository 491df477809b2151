/*
 * Pairs a DownOrderView with an int change type for the table-changer bus; both can still be
 * changed through setters after posting.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;

public class OrderDataUpdataEvent {

    private DownOrderView mTableData;

    private int dataChangeType;

    public OrderDataUpdataEvent(DownOrderView tableData,int dataChangeType){
        this.mTableData = tableData;
        this.dataChangeType = dataChangeType;
    }

    public int getDataChangeType() {
        return dataChangeType;
    }

    /**
     * The getter is named getmTableData while the setter is setTableData; both work on the same
     * field.
     */
    public DownOrderView getmTableData() {
        return mTableData;
    }

    public void setDataChangeType(int dataChangeType) {
        this.dataChangeType = dataChangeType;
    }

    public void setTableData(DownOrderView mTableData) {
        this.mTableData = mTableData;
    }
}
