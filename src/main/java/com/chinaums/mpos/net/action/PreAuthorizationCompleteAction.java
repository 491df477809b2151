/*
 * Request/response pair for completing a pre-authorization; as with the pre-authorization cancel,
 * the request adds billsMID and billsTID to PayRequest, and the response adds no fields.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * 预授权完成
 */
public class PreAuthorizationCompleteAction {

    public static class PreAuthorizationCompleteRequest extends PayRequest {
        public String billsMID;
        public String billsTID;

        @Override
        public String getFunctionCode() {
            return "PreAuthorizationComplete";
        }
    }

    public static class PreAuthorizationCompleteResponse extends PayResponse {
    }
}
