/*
 * Request/response pair for cancelling a card payment, built on the shared pay types; the request
 * adds amount and voucherNo, and the response adds nothing.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * 撤销
 */
public class AcquireCancelAction {

    public static class Request extends PayRequest {
        public String amount;
        public String voucherNo;

        @Override
        public String getFunctionCode() {
            return "AcquireCancel";
        }
    }

    public static class Response extends PayResponse {
    }
}
