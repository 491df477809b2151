/*
 * Holds the current merchant's settings in a singleton that is itself a MerchantInfo, plus the
 * sign-slip remarks for the ongoing transaction. saveMerchantInfo copies fields into it,
 * getRiskData reads it together with DeviceManager and LocationManager, and onSessionExpired
 * resets part of it.
 */
package com.chinaums.mpos;

import android.app.Activity;
import android.content.Context;

import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.model.SignRemarkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 当前商户信息，以及交易中暂存的签购单备注。
 */
public class MerchantInfoStore extends MerchantInfo implements ModuleInitializer {

    private static final MerchantInfoStore instance = new MerchantInfoStore();

    /**
     * Starts as an empty list, and setSignRemarks turns null into a new empty list, so
     * getSignRemarks never returns null.
     */
    private static List<SignRemarkInfo> signRemarks = new ArrayList<SignRemarkInfo>();

    public static MerchantInfoStore getInstance() {
        return instance;
    }

    /**
     * 保存商户信息（整体替换）。
     */
    public static void saveMerchantInfo(MerchantInfo info) {
        // Saving the singleton into itself is skipped; a null info fails on the first field read.
        if (info == instance) {
            return;
        }
        // Copies field by field, so holders of getInstance see the new values; a field added to
        // MerchantInfo is not carried over unless it is copied here too.
        MerchantInfo from = info;
        instance.merchantId = info.merchantId;
        instance.termId = info.termId;
        instance.secuityCode = from.secuityCode;
        instance.isSupportSignatureLess = from.isSupportSignatureLess;
        instance.supportSignatureLessAmount = from.supportSignatureLessAmount;
        instance.paperSign = from.paperSign;
        instance.verifyElementsList = from.verifyElementsList;
        instance.isNeedPIN = from.isNeedPIN;
        instance.isUseCDCVM = from.isUseCDCVM;
        instance.isUseBINA = from.isUseBINA;
        instance.isUseBINB = from.isUseBINB;
        instance.qpsLimit = from.qpsLimit;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect the store.
     */
    public static List<SignRemarkInfo> getSignRemarks() {
        return signRemarks;
    }

    public static void setSignRemarks(List<SignRemarkInfo> remarks) {
        signRemarks = remarks == null ? new ArrayList<SignRemarkInfo>() : remarks;
    }

    /**
     * 请求附带的风险数据：商户、终端和定位。
     */
    public static HashMap<String, String> getRiskData() {
        HashMap<String, String> risk = new HashMap<String, String>();
        risk.put("merchantId", StringUtils.nullToEmpty(instance.merchantId));
        risk.put("termId", StringUtils.nullToEmpty(instance.termId));
        risk.put("deviceId", DeviceManager.getDeviceId());
        // With AppConfig.delGps set, the location and city keys are left out; without a fix they
        // are present but empty.
        if (!AppConfig.delGps) {
            risk.put("location", LocationManager.getLocation());
            risk.put("city", LocationManager.getCity());
        }
        return risk;
    }

    /**
     * 会话失效：清掉商户参数，关闭插件页面。
     */
    public static void onSessionExpired(Context context) {
        // Only the security code and the remarks are reset; merchantId, termId and the other
        // settings stay.
        instance.secuityCode = null;
        setSignRemarks(null);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void init(Context appContext) {
    }

    @Override
    public void stop() {
    }
}
