/*
 * Carries the input for updating one sub-order's split-receipt setting: its id and an int flag,
 * where the existing comment gives 0 as no and 1 as yes.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class UpdateIsSplitReceiptInputDto {

    // 子订单id
    private int id;
    // 0 否，1 是
    private int isSplit;


    public int getId() {
        return id;
    }

    /**
     * An int rather than a boolean, and the setter does not reject values other than 0 or 1.
     */
    public int getIsSplit() {
        return isSplit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSplit(int isSplit) {
        this.isSplit = isSplit;
    }

}
