/*
 * Request/response pair for reading the server time; the request has no fields, and the response
 * field keeps its capitalized name ServerTime.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 服务器时间
 */
public class GetServerTimeAction {

    public static class GetServerTimeRequest extends BaseRequest {

        @Override
        public String getFunctionCode() {
            return "GetServerTime";
        }
    }

    public static class GetServerTimeResponse extends BaseResponse {
        public String ServerTime;
    }
}
