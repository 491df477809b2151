/*
 * Request/response pair that sets signState for the order given by orderId; the response carries
 * nothing beyond the base response.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 签购单状态更新
 */
public class ReceiptSignStateUpdateAction {

    public static class Request extends BaseRequest {
        public String orderId;
        public String signState;

        @Override
        public String getFunctionCode() {
            return "ReceiptSignStateUpdate";
        }
    }

    public static class Response extends BaseResponse {
    }
}
