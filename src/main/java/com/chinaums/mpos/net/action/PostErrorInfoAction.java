/*
 * Request/response pair for uploading an error log with the app version, OS version, manufacturer
 * and phone model; errType tags the log, and the response adds no fields.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 错误日志上送
 */
public class PostErrorInfoAction {

    public static class PostErrorInfoRequest extends BaseRequest {
        public String appVersion;
        public String errType;
        public String log;
        public String manufacturer;
        public String osVersion;
        public String phoneModel;

        @Override
        public String getFunctionCode() {
            return "PostErrorInfo";
        }
    }

    public static class PostErrorInfoResponse extends BaseResponse {
    }
}
