/*
 * Reply to a card-swipe transaction, which Gson fills from the server's JSON alongside
 * BaseResponse's error fields. Keys absent from the reply leave their fields null, so each field
 * needs a null check before use.
 */
package com.chinaums.mpos.net.base;

/**
 * 刷卡交易应答
 */
public class PayResponse extends BaseResponse {

    public String acqNo;
    public String amount;
    public String authNo;
    public String batchNo;
    public String billsMID;
    public String billsMercBranchName;
    public String billsMercName;
    public String billsTID;
    public String cardOrgCode;
    public String cardType;
    public String currencyCode;
    public String dealDate;
    public String emailNumber;
    public String expireDate;
    public String fullPAccount;
    public String icCardData;
    public String icCardDataKsn;
    public String issBankName;
    public String issNo;
    public String liqDate;
    public String merOrderId;
    public String merchantId;
    public String operator;
    public String orderId;
    public String orgId;
    public String pAccount;
    public String paySerialNum;
    public String phoneNumber;
    public String processCode;
    public String refId;
    public String refersystemid;
    /**
     * Gson fills this with an ArrayList of SignRemarkInfo objects parsed from a JSON array.
     */
    public java.util.List<com.chinaums.mpos.model.SignRemarkInfo> remarks;
    /**
     * respCode sits beside the inherited errCode, but hasError looks only at errCode.
     */
    public String respCode;
    public String respInfo;
    public String salesSlip;
    public String serviceCode;
    public String termId;
    public String txnType;
    public String voucherDate;
    public String voucherNo;
    public String voucherTime;
}
