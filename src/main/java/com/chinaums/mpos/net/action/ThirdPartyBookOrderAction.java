/*
 * Request/response pair for booking an order. The request carries the amount, merchant order data,
 * operator, original order id, bill ids, authNo and extension, and the response returns only the
 * new orderId.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 下单
 */
public class ThirdPartyBookOrderAction {

    public static class Request extends BaseRequest {
        public String amount;
        public String authNo;
        public String billsMID;
        public String billsTID;
        public String extension;
        public String memo;
        public String merOrderDesc;
        public String merOrderId;
        public String msgType;
        public String operator;
        public String operatorId;
        public String originOrderId;

        @Override
        public String getFunctionCode() {
            return "ThirdPartyBookOrder";
        }
    }

    public static class Response extends BaseResponse {
        public String orderId;
    }
}
