/*
 * Serializable holder of one print category id, so it can pass through Java serialization; the id
 * defaults to 0.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 打印设备提交时的打印分类，只带分类 id
 */
public class PrintCategorieChild implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
