/*
 * Accessor names differ from the fields. getStateCode and setStateCode use code, and
 * getErrorMessage and setErrorMessage use msg, while data keeps its own name.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * 接收的统一数据模型
 *
 * @param <D>
 *            data字段的模型实体
 */
public class ResponseData<D> {

    /**
     * 响应码
     */
    private int code;

    /**
     * 响应数据
     */
    private D data;

    /**
     * 错误消息
     */
    private String msg;

    public D getData() {
        return data;
    }

    public String getErrorMessage() {
        return msg;
    }

    public int getStateCode() {
        return code;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.msg = errorMessage;
    }

    public void setStateCode(int stateCode) {
        this.code = stateCode;
    }

}
