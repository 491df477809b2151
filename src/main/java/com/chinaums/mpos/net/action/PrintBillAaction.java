/*
 * Request/response pair for the transaction summary, requested per employee and signFormat; the
 * response returns success totals and paperSalesSlipDetail as a single string rather than a list.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 交易汇总查询
 */
public class PrintBillAaction {

    public static class Request extends BaseRequest {
        public String employee;
        public String signFormat;

        @Override
        public String getFunctionCode() {
            return "PrintBill";
        }
    }

    public static class Response extends BaseResponse {
        public String paperSalesSlipDetail;
        public String totalAmountSuccess;
        public String totalCountSuccess;
    }
}
