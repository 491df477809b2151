/*
 * Request/response pair for the order info query. The voucher resupply page sends orderId and
 * noDetailInfo, then reads orderId and orderAmt back; orderAmt is parsed into
 * TransactionInfo.amount.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 订单信息查询
 */
public class GetOrderInfoAction {

    public static class Request extends BaseRequest {
        public String merOrderId;
        public String noDetailInfo;
        public String orderId;

        @Override
        public String getFunctionCode() {
            return "GetOrderInfo";
        }
    }

    public static class Response extends BaseResponse {
        public String orderId;
        public String orderAmt;
        public String orderState;
        public java.util.ArrayList<com.chinaums.mpos.model.TransactionDetailResultInfo> resultSet;
        public String serverTime;
        public String totalAmount;
    }
}
