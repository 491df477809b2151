/*
 * Body of every card-swipe transaction. All kinds share one function code, msgType tells them
 * apart, and Gson sends each non-null field under its exact declared name, so renaming a field
 * changes its wire key.
 */
package com.chinaums.mpos.net.base;

/**
 * 刷卡交易请求（消费、撤销、预授权类、余额查询……，按 msgType 区分）
 */
public class PayRequest extends BaseRequest {

    public String authData;
    public String authNo;
    public String authRandomNum;
    public String boxId;
    public String icCardData;
    public String icCardDataKsn;
    public String icCardSn;
    public String isSupportDebitCard;
    public String merOrderId;
    public String msgType;
    public String needResultFeatures;
    public String needSaleSlip;
    public String needVerifySign;
    public String operator;
    public String orderId;
    public String orgCode;
    public String paySerialNum;
    public String payType;
    public String personIdDataKsn;
    public String pinKsn;
    public String remark;
    public String saleType;
    public String secuityCode;
    public String signFormat;
    public String track2DataKsn;
    public String trackKsn;
    public String unsupportedCardType;
    /**
     * Gson serializes this as a JSON array of strings.
     */
    public java.util.ArrayList<String> verifyElements;

    @Override
    public String getFunctionCode() {
        // Fixed for every transaction kind, so only msgType distinguishes a sale from a void or a
        // balance query.
        return "Pay";
    }
}
