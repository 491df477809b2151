/*
 * Request/response pair for the merchant info query. The response fields isSupportSignatureLess,
 * paperSign, secuityCode, supportSignatureLessAmount and verifyElementsList share names and types
 * with MerchantInfo fields, while qPassPayParams arrives as an untyped map.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 商户信息查询
 */
public class GetMerchantInfoAction {

    public static class Request extends BaseRequest {
        public String appTypeId;
        public String sign;
        public String signValue;

        @Override
        public String getFunctionCode() {
            return "GetMerchantInfo";
        }
    }

    public static class Response extends BaseResponse {
        public String isAllowLocNull;
        public String isSupportSignatureLess;
        public String paperSign;
        public java.util.HashMap<String, Object> qPassPayParams;
        public String secuityCode;
        public String supportSignatureLessAmount;
        public java.util.ArrayList<String> verifyElementsList;
    }
}
