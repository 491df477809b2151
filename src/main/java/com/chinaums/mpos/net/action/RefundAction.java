/*
 * Request/response pair for a refund by refund code; PosPayRefundConfirmFragment sends it and
 * treats the reply as a PayResponse.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * 退货
 */
public class RefundAction {

    public static class RefundRequest extends PayRequest {
        public String refundCode;

        @Override
        public String getFunctionCode() {
            return "Refund";
        }
    }

    public static class RefundResponse extends PayResponse {
    }
}
