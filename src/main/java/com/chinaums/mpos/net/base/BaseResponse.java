/*
 * Base reply that Gson fills from the server's JSON; hasError compares errCode with SUCCESS.
 */
package com.chinaums.mpos.net.base;

import com.google.gson.Gson;

/**
 * 支付服务器应答：errCode 为 "0000" 表示成功，否则 errInfo 为错误说明。
 */
public class BaseResponse {

    public static final String SUCCESS = "0000";

    public String errCode;

    public String errInfo;

    public boolean hasError() {
        // A reply without errCode leaves the field null, and a null errCode counts as an error.
        return !SUCCESS.equals(errCode);
    }

    public String getErrorCode() {
        return errCode;
    }

    public String getErrorMsg() {
        return errInfo;
    }

    public static <T extends BaseResponse> T fromJsonString(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
