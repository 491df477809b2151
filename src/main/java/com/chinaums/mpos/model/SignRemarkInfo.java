/*
 * Serializable name/value pair used as a receipt remark in requests, responses and signature
 * uploads.
 */
package com.chinaums.mpos.model;

/**
 * 签购单备注项：名称和值
 */
public class SignRemarkInfo implements java.io.Serializable {

    public String id;

    public String name;

    public String value;

    public SignRemarkInfo() {
    }

    /**
     * Leaves id null.
     */
    public SignRemarkInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
