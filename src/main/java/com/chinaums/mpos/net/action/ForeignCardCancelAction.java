/*
 * Request/response pair for a foreign card cancellation; the request adds only amount, and the
 * response adds nothing to PayResponse.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * 外卡撤销
 */
public class ForeignCardCancelAction {

    public static class Request extends PayRequest {
        public String amount;

        @Override
        public String getFunctionCode() {
            return "ForeignCardCancel";
        }
    }

    public static class Response extends PayResponse {
    }
}
