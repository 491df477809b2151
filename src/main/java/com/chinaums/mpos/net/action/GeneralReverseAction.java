/*
 * Request/response pair for a reversal identified only by orderId; both classes sit on the base
 * types, and the response adds no fields.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 冲正
 */
public class GeneralReverseAction {

    public static class Request extends BaseRequest {
        public String orderId;

        @Override
        public String getFunctionCode() {
            return "GeneralReverse";
        }
    }

    public static class Response extends BaseResponse {
    }
}
