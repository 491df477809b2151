/*
 * Turns transaction outcomes into Android Bundle entries and builds a JSON response string. Each
 * status method picks a set of status keys with a switch on the transaction type (or, in
 * putErrorCodeStatus, an error code). It writes its outcome word to those keys, then writes
 * resultInfo and returns the same bundle, so calls can be layered on one bundle. Nothing is
 * removed, so keys written by an earlier call stay unless a later call overwrites them.
 * putTransactionFields copies payResponse details and sends type 16 to the shorter summary.
 * buildResultBundle and fillResultBundle feed a TransactionInfo's description into
 * putFailStatusWithInfo.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.DataFactory;
import com.chinaums.mpos.model.param.IResponse;
import com.chinaums.mpos.model.param.ResponseParam;
import com.google.gson.Gson;


/**
 * 交易结果状态 Bundle
 */
public class TransactionStatusBundle {

    /**
     * Marks every listed key "fail", print and signature included, unlike putFailStatus, which
     * uses "unPrint" and "unUpload" for those. For example, type 12 gets printStatus, cancelStatus
     * and signatureStatus set to "fail", and resultInfo is then set to the given text.
     */
    public static Bundle putFailStatusWithInfo(Bundle bundle, int transactionType, String resultInfo) {

        switch (transactionType) {
            // Type 17 shares this group here and in putCancelStatus, but putFailStatus,
            // putSuccessStatus and putTimeoutStatus have no case for it.
            case 1:
            case 2:
            case 11:
            case 13:
            case 17:
                bundle.putString("payStatus", "fail");
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 4:
            case 12:
                bundle.putString("printStatus", "fail");
                bundle.putString("cancelStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 5:
                bundle.putString("printStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("preAuthStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 6:
                bundle.putString("preAuthFinStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 7:
                bundle.putString("preAuthCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 8:
                bundle.putString("preAuthFinCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 9:
                bundle.putString("resultStatus", "fail");
                // Type 9 also overwrites cardNum with an empty string, replacing any card number
                // already in the bundle.
                bundle.putString("cardNum", "");
                break;
            case 10:
            case 22:
                bundle.putString("printStatus", "fail");
                bundle.putString("refundStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 14:
            case 15:
            case 16:
                // Types 14, 15 and 16 carry only resultStatus.
                bundle.putString("resultStatus", "fail");
                break;
            // Any other type, such as 3, gets no status keys; only resultInfo below is added.
            default:
                break;
        }
        // Written after the switch so every type, including the default branch, returns with
        // resultInfo set to the caller's text.
        bundle.putString("resultInfo", resultInfo);

        return bundle;
    }

    /**
     * Mutates the caller's responseParam in place by copying the transaction's function type and
     * the main and sub codes and messages into it. DataFactory then picks an IResponse for the
     * transaction, and whatever setResponseParam returns is serialized with a fresh Gson instance.
     */
    public static String toResponseJson(Const.Transaction transaction, ResponseParam responseParam,
                                        Object data, String code, String msg, String minorCode, String minorMsg) {
        // business_id is taken from the transaction rather than from the other arguments, so a
        // caller cannot set it separately through this method.
        responseParam.business_id = transaction.getFunctionType();
        responseParam.main_code = code;
        responseParam.main_msg = msg;
        responseParam.sub_code = minorCode;
        responseParam.sub_msg = minorMsg;
        IResponse iResponse = DataFactory.create(transaction);
        return new Gson().toJson(iResponse.setResponseParam(data, responseParam));
    }

    /**
     * Failure variant with a fixed resultInfo of "fail": the main status is "fail", while print
     * and signature become "unPrint" and "unUpload". Unlike putFailStatusWithInfo, type 3 gets
     * print and signature keys here. The default branch writes resultStatus "fail", so types 14,
     * 15, 16 and 17 all end with only resultStatus and resultInfo.
     */
    public static Bundle putFailStatus(Bundle bundle, int transactionType) {

        // resultInfo is always the literal "fail" here, so no caller text can reach the bundle
        // through this method.
        String resultInfo = "fail";
        switch (transactionType) {
            case 1:
            case 2:
            case 11:
            case 13:
                // For type 1, the result is payStatus "fail", printStatus "unPrint",
                // signatureStatus "unUpload" and resultInfo "fail".
                bundle.putString("payStatus", "fail");
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            // Type 3 has no main status key of its own, so only print and signature are marked.
            case 3:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 4:
            case 12:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("cancelStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 5:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("resultStatus", "fail");
                bundle.putString("preAuthStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 6:
                bundle.putString("preAuthFinStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 7:
                bundle.putString("preAuthCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("printStatus", "unPrint");
                break;
            case 8:
                bundle.putString("preAuthFinCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("printStatus", "unPrint");
                break;
            case 9:
                bundle.putString("resultStatus", "fail");
                bundle.putString("cardNum", "");
                break;
            case 10:
            case 22:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("refundStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                break;
            default:
                bundle.putString("resultStatus", "fail");
                break;
        }
        bundle.putString("resultInfo", resultInfo);

        return bundle;
    }

    /**
     * putSuccessStatus writes resultInfo "success" first, and this method then overwrites it with
     * the caller's text. Reversing the two steps would leave "success" in place of that text.
     */
    public static Bundle putSuccessStatusWithInfo(Bundle bundle, int transactionType, String resultInfo) {
        bundle = putSuccessStatus(bundle, transactionType);
        bundle.putString("resultInfo", resultInfo);
        return bundle;
    }

    /**
     * Writes "success" only to the main status key of each type and leaves print and signature
     * untouched. Types 7 and 8 are the exception: they also set signatureStatus to "unUpload".
     * Type 9 has no case, so it lands in default with resultStatus "success", and cardNum is not
     * cleared. For example, type 22 ends with refundStatus and resultInfo both "success".
     */
    public static Bundle putSuccessStatus(Bundle bundle, int transactionType) {

        String resultInfo = "success";
        switch (transactionType) {
            case 1:
            case 2:
            case 11:
            case 13:
                bundle.putString("payStatus", "success");
                break;
            // Type 3 records its success in printStatus.
            case 3:
                bundle.putString("printStatus", "success");
                break;
            case 4:
            case 12:
                bundle.putString("cancelStatus", "success");
                break;
            case 5:
                bundle.putString("resultStatus", "success");
                bundle.putString("preAuthStatus", "success");
                break;
            case 6:
                bundle.putString("preAuthFinStatus", "success");
                bundle.putString("resultStatus", "success");
                break;
            case 7:
                bundle.putString("preAuthCancelStatus", "success");
                bundle.putString("resultStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 8:
                bundle.putString("preAuthFinCancelStatus", "success");
                bundle.putString("resultStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 10:
            case 22:
                bundle.putString("refundStatus", "success");
                break;
            // Types without a case, including 9 and 14 to 17, get resultStatus "success".
            default:
                bundle.putString("resultStatus", "success");
                break;
        }
        bundle.putString("resultInfo", resultInfo);

        return bundle;
    }

    /**
     * Uses the same type groups and keys as putFailStatusWithInfo, with every key set to "cancel".
     * Type 9 again clears cardNum, and unlisted types get only resultInfo.
     */
    public static Bundle putCancelStatus(Bundle bundle, int transactionType, String resultInfo) {

        switch (transactionType) {
            case 1:
            case 2:
            case 11:
            case 13:
            case 17:
                // For example, type 17 gets payStatus, printStatus and signatureStatus all set to
                // "cancel".
                bundle.putString("payStatus", "cancel");
                bundle.putString("printStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 4:
            case 12:
                bundle.putString("printStatus", "cancel");
                bundle.putString("cancelStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 5:
                bundle.putString("printStatus", "cancel");
                bundle.putString("resultStatus", "cancel");
                bundle.putString("preAuthStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 6:
                bundle.putString("preAuthFinStatus", "cancel");
                bundle.putString("resultStatus", "cancel");
                bundle.putString("printStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 7:
                bundle.putString("preAuthCancelStatus", "cancel");
                bundle.putString("resultStatus", "cancel");
                bundle.putString("printStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 8:
                bundle.putString("preAuthFinCancelStatus", "cancel");
                bundle.putString("resultStatus", "cancel");
                bundle.putString("printStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 9:
                bundle.putString("resultStatus", "cancel");
                bundle.putString("cardNum", "");
                break;
            case 10:
            case 22:
                bundle.putString("printStatus", "cancel");
                bundle.putString("refundStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 14:
            case 15:
            case 16:
                bundle.putString("resultStatus", "cancel");
                break;
            default:
                break;
        }
        bundle.putString("resultInfo", resultInfo);

        return bundle;
    }

    /**
     * Main status keys become "timeout", while print and signature become "unPrint" and
     * "unUpload", as in putFailStatus. Type 3 has no case here, and type 17 reaches the default,
     * so both get only resultInfo.
     */
    public static Bundle putTimeoutStatus(Bundle bundle, int transactionType, String resultInfo) {

        String timeout = "timeout";
        switch (transactionType) {
            case 1:
            case 2:
            case 11:
            case 13:
                bundle.putString("payStatus", timeout);
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 4:
            case 12:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("cancelStatus", timeout);
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 5:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("resultStatus", timeout);
                bundle.putString("preAuthStatus", timeout);
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 6:
                bundle.putString("preAuthFinStatus", timeout);
                bundle.putString("resultStatus", timeout);
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 7:
                bundle.putString("preAuthCancelStatus", timeout);
                bundle.putString("resultStatus", timeout);
                // Types 7 and 8 write no printStatus, so a bundle reused from an earlier call
                // keeps whatever printStatus it already held.
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 8:
                bundle.putString("preAuthFinCancelStatus", timeout);
                bundle.putString("resultStatus", timeout);
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 9:
                // Type 9 records a timeout as a plain failure and clears cardNum.
                bundle.putString("resultStatus", "fail");
                bundle.putString("cardNum", "");
                break;
            case 10:
            case 22:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("refundStatus", timeout);
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 14:
            case 15:
                // Types 14 and 15 report "fail" rather than "timeout". Type 16, unlike in the fail
                // and cancel methods, has no case and falls to the default.
                bundle.putString("resultStatus", "fail");
                break;
            default:
                break;
        }
        bundle.putString("resultInfo", resultInfo);

        return bundle;
    }

    /**
     * 按错误码设置失败状态
     */
    public static Bundle putErrorCodeStatus(Bundle bundle, int code, String resultInfo) {

        // Groups error codes so that most groups write the same keys as a transaction-type group
        // in putFailStatusWithInfo. Codes 1001 and 1012 match types 1, 2, 11 and 13; 1004 matches
        // 4 and 12; 1010, 1011, 1013 and 1014 match 5, 6, 7 and 8; 1017 and 1024 match 10 and 22.
        // Code 1003 has no type counterpart and sets only print and signature.
        switch (code) {
            case 1001:
            case 1012:
                bundle.putString("printStatus", "fail");
                bundle.putString("payStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 1003:
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 1004:
                bundle.putString("printStatus", "fail");
                bundle.putString("cancelStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 1010:
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("preAuthStatus", "fail");
                break;
            case 1011:
                bundle.putString("preAuthFinStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 1013:
                bundle.putString("preAuthCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                bundle.putString("printStatus", "fail");
                break;
            case 1014:
                bundle.putString("preAuthFinCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                bundle.putString("printStatus", "fail");
                break;
            case 1017:
            case 1024:
                bundle.putString("printStatus", "fail");
                bundle.putString("refundStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 1002:
            case 1005:
            case 1006:
            case 1007:
            case 1009:
            case 1020:
                // These six codes mark only resultStatus, matching types 14 to 16.
                bundle.putString("resultStatus", "fail");
                break;
            // Unknown codes write resultInfo and return early without any status key, which ends
            // the same as falling through to the write after the switch.
            default:
                bundle.putString("resultInfo", resultInfo);
                return bundle;
        }
        bundle.putString("resultInfo", resultInfo);

        return bundle;
    }

    /**
     * Dereferences transactionInfo.payResponse on every path, so a null payResponse throws
     * NullPointerException. Type 16 returns the summary early, so none of the fields below are
     * written for it.
     */
    public static Bundle putTransactionFields(Bundle bundle, TransactionInfo transactionInfo) {
        if (transactionInfo.transactionType == 16) {
            return putTransactionSummary(bundle, transactionInfo);
        }

        // The key is "Operator" with a capital O here, and "Amount" is capitalized below, while
        // putTransactionSummary uses lowercase keys; readers must use the spelling that matches
        // the type.
        bundle.putString("Operator", StringUtils.nullToEmpty(transactionInfo.payResponse.operator));
        bundle.putString("orgId", StringUtils.nullToEmpty(transactionInfo.payResponse.orgId));
        bundle.putString("authNo", StringUtils.nullToEmpty(transactionInfo.payResponse.authNo));
        bundle.putString("acqNo", StringUtils.nullToEmpty(transactionInfo.payResponse.acqNo));
        bundle.putString("issNo", StringUtils.nullToEmpty(transactionInfo.payResponse.issNo));
        bundle.putString("merOrderId", StringUtils.nullToEmpty(transactionInfo.payResponse.merOrderId));
        bundle.putString("orderId", StringUtils.nullToEmpty(transactionInfo.payResponse.orderId));
        bundle.putString("cardType", StringUtils.nullToEmpty(transactionInfo.payResponse.cardType));
        // pAccount goes through maskCardNo instead of nullToEmpty, so maskCardNo decides
        // what a null becomes.
        bundle.putString("pAccount", StringUtils.maskCardNo(transactionInfo.payResponse.pAccount));
        bundle.putString("processCode", StringUtils.nullToEmpty(transactionInfo.payResponse.processCode));
        bundle.putString("Amount", StringUtils.nullToEmpty(transactionInfo.payResponse.amount));
        bundle.putString("voucherNo", StringUtils.nullToEmpty(transactionInfo.payResponse.voucherNo));
        bundle.putString("voucherDate", StringUtils.nullToEmpty(transactionInfo.payResponse.voucherDate));
        bundle.putString("voucherTime", StringUtils.nullToEmpty(transactionInfo.payResponse.voucherTime));
        bundle.putString("liqDate", StringUtils.nullToEmpty(transactionInfo.payResponse.liqDate));
        bundle.putString("serviceCode", StringUtils.nullToEmpty(transactionInfo.payResponse.serviceCode));
        bundle.putString("refId", StringUtils.nullToEmpty(transactionInfo.payResponse.refId));
        bundle.putString("refersystemid", StringUtils.nullToEmpty(transactionInfo.payResponse.refersystemid));
        bundle.putString("respCode", StringUtils.nullToEmpty(transactionInfo.payResponse.respCode));
        bundle.putString("respInfo", StringUtils.nullToEmpty(transactionInfo.payResponse.respInfo));
        bundle.putString("termId", StringUtils.nullToEmpty(transactionInfo.payResponse.termId));
        bundle.putString("merchantId", StringUtils.nullToEmpty(transactionInfo.payResponse.merchantId));
        bundle.putString("currencyCode", StringUtils.nullToEmpty(transactionInfo.payResponse.currencyCode));
        bundle.putString("batchNo", StringUtils.nullToEmpty(transactionInfo.payResponse.batchNo));
        bundle.putString("cardOrgCode", StringUtils.nullToEmpty(transactionInfo.payResponse.cardOrgCode));
        bundle.putString("billsMID", StringUtils.nullToEmpty(transactionInfo.payResponse.billsMID));
        bundle.putString("billsMercName", StringUtils.nullToEmpty(transactionInfo.payResponse.billsMercName));
        bundle.putString("billsMercBranchName", StringUtils.nullToEmpty(transactionInfo.payResponse.billsMercBranchName));
        bundle.putString("billsTID", StringUtils.nullToEmpty(transactionInfo.payResponse.billsTID));
        bundle.putString("txnType", StringUtils.nullToEmpty(transactionInfo.payResponse.txnType));
        bundle.putString("dealDate", StringUtils.nullToEmpty(transactionInfo.payResponse.dealDate));
        bundle.putString("issBankName", StringUtils.nullToEmpty(transactionInfo.payResponse.issBankName));
        // The phone number is formatted first and nullToEmpty is applied to the formatter's
        // output, so the guard covers whatever formatPhoneNumber returns.
        bundle.putString("phoneNumber", StringUtils.nullToEmpty(StringUtils.formatPhoneNumber(transactionInfo.payResponse.phoneNumber)));
        bundle.putString("paySerialNum", StringUtils.nullToEmpty(transactionInfo.payResponse.paySerialNum));

        // Only type 5 adds fullPAccount and expireDate; other types do not write these keys, so a
        // reused bundle keeps any earlier values.
        if (transactionInfo.transactionType == 5) {
            bundle.putString("fullPAccount", StringUtils.nullToEmpty(transactionInfo.payResponse.fullPAccount));
            bundle.putString("expireDate", StringUtils.nullToEmpty(transactionInfo.payResponse.expireDate));
        }

        return bundle;
    }

    /**
     * Summary used for type 16. It holds ten fields with lowercase operator and amount keys.
     */
    public static Bundle putTransactionSummary(Bundle bundle, TransactionInfo transactionInfo) {
        bundle.putString("operator", StringUtils.nullToEmpty(transactionInfo.payResponse.operator));
        bundle.putString("merOrderId", StringUtils.nullToEmpty(transactionInfo.payResponse.merOrderId));
        bundle.putString("orderId", StringUtils.nullToEmpty(transactionInfo.payResponse.orderId));
        // Masked the same way as in the full field set, so both paths expose pAccount only through
        // maskCardNo.
        bundle.putString("pAccount", StringUtils.maskCardNo(transactionInfo.payResponse.pAccount));
        bundle.putString("amount", StringUtils.nullToEmpty(transactionInfo.payResponse.amount));
        bundle.putString("respCode", StringUtils.nullToEmpty(transactionInfo.payResponse.respCode));
        bundle.putString("respInfo", StringUtils.nullToEmpty(transactionInfo.payResponse.respInfo));
        bundle.putString("billsMID", StringUtils.nullToEmpty(transactionInfo.payResponse.billsMID));
        bundle.putString("billsTID", StringUtils.nullToEmpty(transactionInfo.payResponse.billsTID));
        bundle.putString("dealDate", StringUtils.nullToEmpty(transactionInfo.payResponse.dealDate));

        return bundle;
    }

    /**
     * Always produces a failure bundle, in a new Bundle. isNotEmpty is false for both a null and
     * an empty resultDesc, so either case yields an empty resultInfo rather than null.
     */
    public static Bundle buildResultBundle(TransactionInfo transactionInfo) {
        String resultInfo = "";
        // The Apache class is named in full because the simple name StringUtils in this file
        // refers to the same-package class used elsewhere.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(transactionInfo.resultDesc)) {
            resultInfo = transactionInfo.resultDesc;
        }

        return putFailStatusWithInfo(new Bundle(), transactionInfo.transactionType, resultInfo);
    }

    /**
     * Same as buildResultBundle but writes into the caller's bundle, so keys already there stay
     * unless the failure switch overwrites them. The returned bundle is the one passed in.
     */
    public static Bundle fillResultBundle(TransactionInfo transactionInfo, Bundle bundle) {
        String resultInfo = "";
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(transactionInfo.resultDesc)) {
            resultInfo = transactionInfo.resultDesc;
        }

        return putFailStatusWithInfo(bundle, transactionInfo.transactionType, resultInfo);
    }
}
