/*
 * Request/response pair for cancelling a pre-authorization on the pay types; the request adds
 * billsMID and billsTID, and the response adds nothing.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * 预授权撤销
 */
public class PreAuthCancelAction {

    public static class PreAuthCancelRequest extends PayRequest {
        public String billsMID;
        public String billsTID;

        @Override
        public String getFunctionCode() {
            return "PreAuthCancel";
        }
    }

    public static class PreAuthCancelResponse extends PayResponse {
    }
}
