/*
 * Request/response pair for a balance inquiry; the request adds nothing to PayRequest, and the
 * response adds only a balance string.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * 余额查询
 */
public class BalanceInquiryAction {

    public static class BalanceInquiryRequest extends PayRequest {

        @Override
        public String getFunctionCode() {
            return "BalanceInquiry";
        }
    }

    public static class BalanceInquiryResponse extends PayResponse {
        public String balance;
    }
}
