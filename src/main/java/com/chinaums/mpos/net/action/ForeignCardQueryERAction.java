/*
 * Request/response pair for the foreign card exchange rate query, built on the base types rather
 * than the pay types. The request carries orderId, amount, boxId and the card data fields with
 * their Ksn companions; the response returns platformSeqId.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 外卡汇率查询
 */
public class ForeignCardQueryERAction {

    public static class Request extends BaseRequest {
        public String amount;
        public String authData;
        public String authRandomNum;
        public String boxId;
        public String orderId;
        public String personIdDataKsn;
        public String track2DataKsn;
        public String trackKsn;

        @Override
        public String getFunctionCode() {
            return "ForeignCardQueryER";
        }
    }

    public static class Response extends BaseResponse {
        public String platformSeqId;
    }
}
