/*
 * Request and response bodies for the third-party order query. Request's public fields become JSON
 * keys through BaseRequest's Gson serialization, and its function code lets the server dispatch
 * it. Response is filled by Gson from the reply, so callers check hasError before trusting the
 * order fields.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 订单信息查询(第三方)
 */
public class ThirdPartyGetOrderInfoAction {

    public static class Request extends BaseRequest {
        public String merOrderId;
        public String orderId;
        public String billsMID;
        public String billsTID;
        public String noDetailInfo;

        @Override
        public String getFunctionCode() {
            // The server dispatches on this exact string, so it must match what the server
            // expects.
            return "ThirdPartyGetOrderInfo";
        }
    }

    public static class Response extends BaseResponse {
        /**
         * Gson matches JSON keys to field names case-sensitively, so this capitalized name reads
         * only a key spelled "Operator".
         */
        public String Operator;
        public String acqNo;
        public String authNo;
        public String bankCardId;
        public String batchNo;
        public String billsMercName;
        public String cardOrgCode;
        public String cardType;
        public String currencyCode;
        public String deviceId;
        public String fullPAccount;
        public String issBankName;
        public String issNo;
        public String liqDate;
        public String memo;
        public String merOrderId;
        public String merchantName;
        public String orderErrInfo;
        public String orderId;
        public String orderState;
        public String payState;
        public String processCode;
        public String refersystemid;
        public String respCode;
        /**
         * Gson builds this list from a JSON array of TransactionDetailResultInfo objects, and it
         * stays null when the reply has no such key.
         */
        public java.util.ArrayList<com.chinaums.mpos.model.TransactionDetailResultInfo> resultSet;
        public String saleType;
        public String serviceCode;
        public String txnType;
        public String voucherDate;
        public String voucherTime;
    }
}
