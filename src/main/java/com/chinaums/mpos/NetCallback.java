/*
 * Receives the outcome of a server request: a response on success, an error code and message, or a
 * timeout, each with a Context.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 服务器请求结果回调
 */
public interface NetCallback {

    void onSuccess(Context context, BaseResponse response);

    /**
     * 业务错误（errorCode 非空）或通讯错误（errorCode 为空）
     */
    void onError(Context context, String errorCode, String errorMsg, BaseResponse response);

    void onTimeout(Context context);
}
