/*
 * Request/response pair for the receipt inquiry by orderId and signFormat. Remarks travel as
 * SignRemarkInfo lists in both directions, and paperSalesSlipDetails comes back as a list of
 * strings, the same type as the field in TransactionInfo.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 签购单查询
 */
public class OrderInquiryAction {

    public static class OrderInquiryRequest extends BaseRequest {
        public String orderId;
        public java.util.List<com.chinaums.mpos.model.SignRemarkInfo> remarks;
        public String signFormat;

        @Override
        public String getFunctionCode() {
            return "OrderInquiry";
        }
    }

    public static class OrderInquiryResponse extends BaseResponse {
        public java.util.List<com.chinaums.mpos.model.SignRemarkInfo> remarks;
        public String amount;
        public String merOrderId;
        public java.util.List<String> paperSalesSlipDetails;
        public String phoneNumber;
    }
}
