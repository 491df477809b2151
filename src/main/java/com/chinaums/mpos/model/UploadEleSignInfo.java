/*
 * Serializable job for a signature upload whose kind is fixed by type at construction. The other
 * fields hold the data each kind needs; many of their names match the SendReceiptSign request.
 */
package com.chinaums.mpos.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 后台上送的电子签名（经 ELE_SIGN_ACTION 广播交给 UploadEleSignatureService）。
 * type：0 上送签名，1 修改签购单打印状态，2 上送签购单备注。
 */
public class UploadEleSignInfo implements Serializable {

    public final int type;

    public String orderId;
    public String orderState;
    public String salesSlip;
    public java.util.List<SignRemarkInfo> remarks;
    public String needSendSms;
    public String notUpdateSignState;
    public String operationType;
    public String signFile;
    public boolean hasSignPic;
    public String signData;
    public String signAndRandomNumMD5Data;
    public String verifySignNumber;
    public String phoneNumber;
    public int requestCount;

    /**
     * Type cannot change afterwards because the field is final.
     */
    public UploadEleSignInfo(int type) {
        this.type = type;
    }
}
