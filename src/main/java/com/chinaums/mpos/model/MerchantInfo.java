/*
 * Plain holder for the merchant and terminal ids and the merchant parameters; several of its field
 * names match the merchant info query response.
 */
package com.chinaums.mpos.model;

import java.util.ArrayList;

/**
 * 商户信息：商户号、终端号和服务器下发的商户参数。
 */
public class MerchantInfo {

    public String merchantId;

    public String termId;

    /** 可信交易验证码 */
    public String secuityCode;

    /** 是否支持免签 */
    public String isSupportSignatureLess;

    /** 免签金额上限(分) */
    public String supportSignatureLessAmount;

    /** 是否纸质签名 */
    public String paperSign;

    /** 需验证的要素 */
    public ArrayList<String> verifyElementsList;

    /** 闪付参数 */
    public boolean isNeedPIN = true;
    /**
     * The contactless flags start as PIN required, with CDCVM and both BIN options off, and
     * qpsLimit starts at 0 until set.
     */
    public boolean isUseCDCVM = false;
    public boolean isUseBINA = false;
    public boolean isUseBINB = false;
    public int qpsLimit = 0;
}
