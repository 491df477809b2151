/*
 * Sends the edited invoice settings to the server as a JSON body. buildHttpEntity passes the held
 * InvoiceSetting through datCover, which copies sixteen of its values into a private Temp object.
 * Gson serializes that Temp, the result is logged and wrapped as a UTF-8 StringEntity, and
 * buildUrl supplies the invoice-config update endpoint. The response is read as a ResponseData of
 * String.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import android.util.Log;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.BaseReuqestData;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceSetting;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.bean.Prefs;
import com.google.gson.Gson;

/**
 * 更新发票设置
 */
public class RequestInvoiceSettingUpdate extends CommonMsg<ResponseData<String>> {

    /**
     * Kept by reference and read only when the body is built, so edits made to this object after
     * construction but before buildHttpEntity still end up in the request.
     */
    private InvoiceSetting shiftRecord;

    public RequestInvoiceSettingUpdate(InvoiceSetting shiftRecord) {
        this.shiftRecord = shiftRecord;
    }

    /**
     * Wire shape of the body: Gson writes each field under its declared name, plus any fields
     * inherited from BaseReuqestData, and by default leaves out fields that are null.
     */
    private class Temp extends BaseReuqestData {
        private int isSupport;
        private int isPaper;
        private int isElectronics;
        private String taxPayerName;
        private String platformCode;
        private String platformName;
        private String identity;
        private String taxNo;
        private String address;
        private String phone;
        private String bankName;
        private String bankAccount;
        private String payee;
        private String clerk;
        private String checker;
        private String description;
        private String TaxPlateNo;

        public Temp(int isSupport, int isPaper, int isElectronics, String taxPayerName, String platformCode, String platformName, String identity, String taxNo, String address, String phone, String bankName, String bankAccount, String payee, String clerk, String checker, String description) {
            this.isSupport = isSupport;
            this.isPaper = isPaper;
            this.isElectronics = isElectronics;
            this.taxPayerName = taxPayerName;
            this.platformCode = platformCode;
            this.platformName = platformName;
            this.identity = identity;
            this.taxNo = taxNo;
            this.address = address;
            this.phone = phone;
            this.bankName = bankName;
            this.bankAccount = bankAccount;
            this.payee = payee;
            this.clerk = clerk;
            this.checker = checker;
            this.description = description;
            // The only value not taken from InvoiceSetting. It is read from Prefs under Key.SKPH
            // each time a Temp is built and stays null when nothing is stored, in which case Gson
            // omits the TaxPlateNo key.
            TaxPlateNo= Prefs.getInstance().getString(Key.SKPH,null);
        }
    }

    /**
     * Copies the fields one for one in constructor order. A null shiftRecord throws
     * NullPointerException here, when the body is built rather than in the request's constructor.
     */
    private Temp datCover(InvoiceSetting shiftRecord) {
        Temp temp = new Temp(shiftRecord.getIsSupport(),
                shiftRecord.getIsPaper(),
                shiftRecord.getIsElectronics(),
                shiftRecord.getTaxPayerName(),
                shiftRecord.getPlatformCode(),
                shiftRecord.getPlatformName(),
                shiftRecord.getIdentity(),
                shiftRecord.getTaxNo(),
                shiftRecord.getAddress(),
                shiftRecord.getPhone(),
                shiftRecord.getBankName(),
                shiftRecord.getBankAccount(),
                shiftRecord.getPayee(),
                shiftRecord.getClerk(),
                shiftRecord.getChecker(),
                shiftRecord.getDescription()
        );
        return temp;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        Temp temp = datCover(shiftRecord);
        Gson gson = new Gson();
        String str = gson.toJson(temp);

        Log.e("FFPP","发票参数="+str);
        return new StringEntity(str, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.UPDATA_INVOICE_CONFIG;
    }
}
