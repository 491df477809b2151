/*
 * Carries the order screen's free-text special remark and an extra discount amount as one
 * serializable pair. The setters store values unchanged, so reduceFee is never checked for sign or
 * range.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * Description :点餐界面所需的实体类
 *  特殊备注+其他优惠
 */

public class OrderExtras implements Serializable{

    /**
     * A fixed version id, so serialized copies stay readable as long as later field changes remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private float reduceFee;        //其他优惠
    private String remark;          //特殊备注

    public float getReduceFee() {
        return reduceFee;
    }

    public String getRemark() {
        return remark;
    }

    public void setReduceFee(float reduceFee) {
        this.reduceFee = reduceFee;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
