/*
 * Generic page wrapper: a page count, a record count and a data payload of type D, such as a list.
 * The counts are 0 and data is null until set.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class ResponseBBData<D> {
    private int pageCount;
    private int recordCount;
    private D data;

    public D getData() {
        return data;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
