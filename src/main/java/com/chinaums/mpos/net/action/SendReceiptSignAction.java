/*
 * Request/response pair for uploading an electronic signature and receipt. Most request fields
 * share names with UploadEleSignInfo, email is added, and remarks travel as a SignRemarkInfo list;
 * the response adds no fields.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 电子签名上送
 */
public class SendReceiptSignAction {

    public static class Request extends BaseRequest {
        public String email;
        public String needSendSms;
        public String notUpdateSignState;
        public String orderId;
        public String phoneNumber;
        public java.util.List<com.chinaums.mpos.model.SignRemarkInfo> remarks;
        public String salesSlip;
        public String signAndRandomNumMD5Data;
        public String signData;

        @Override
        public String getFunctionCode() {
            return "SendReceiptSign";
        }
    }

    public static class Response extends BaseResponse {
    }
}
