/*
 * Request/response pair for uploading IC card data tied to orderId and boxId; the request carries
 * tcIcData, scrRstIcData and reversalIcData with icCardDataKsn, and the response adds nothing.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * IC卡交易上送(TC)
 */
public class ICUploadAction {

    public static class Request extends BaseRequest {
        public String boxId;
        public String icCardDataKsn;
        public String orderId;
        public String reversalIcData;
        public String scrRstIcData;
        public String tcIcData;

        @Override
        public String getFunctionCode() {
            return "ICUpload";
        }
    }

    public static class Response extends BaseResponse {
    }
}
