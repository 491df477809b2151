/*
 * Holds a store's tea-seat charge settings: record id, merchant and store ids, charge amount and
 * charge mode, plus several fields noted as defaults. get_id and set_id map to AccountId. The
 * class only stores values; it holds no charge calculation.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 茶位费 实体类
 *
 */
public class TeaData implements Serializable {

    private int AccountId;// 茶位费Id
    private int Merchantid;// 商户id
    /**
     * A float, so amounts carry binary rounding.
     */
    private float ChargeAmount;// 额度
    private int ChargeId; //默认一，暂时无用
    /**
     * The setter accepts any int, so nothing limits the mode to 0–2.
     */
    private int ChargeMode;// 收费方式 0,无 1,每位收费 2,每桌收费
    private String ChargeName; //默认值，暂时无用
    private int StoreId;// 门店id

    private String UpdateTime; //默认值，暂时无用
    /**
     * A boolean despite its name; it defaults to false.
     */
    private boolean StatusCode;//默认值，暂时无用
    private String mac;//默认值，暂时无用


    public float getChargeAmount() {
        return ChargeAmount;
    }

    public int getChargeId() {
        return ChargeId;
    }

    public int getChargeMode() {
        return ChargeMode;
    }

    public String getChargeName() {
        return ChargeName;
    }

    public String getMac() {
        return mac;
    }


    public int getMerchantid() {
        return Merchantid;
    }


    public int getStoreId() {
        return StoreId;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    /**
     * Reads AccountId under the name get_id.
     */
    public int get_id() {
        return AccountId;
    }

    public boolean isStatusCode() {
        return StatusCode;
    }

    public void setChargeAmount(float chargeAmount) {
        ChargeAmount = chargeAmount;
    }

    public void setChargeId(int chargeId) {
        ChargeId = chargeId;
    }

    public void setChargeMode(int chargeMode) {
        ChargeMode = chargeMode;
    }

    public void setChargeName(String chargeName) {
        ChargeName = chargeName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMerchantid(int merchantid) {
        Merchantid = merchantid;
    }

    public void setStatusCode(boolean statusCode) {
        StatusCode = statusCode;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public void set_id(int accountId) {
        AccountId = accountId;
    }

}
