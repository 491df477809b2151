/*
 * Sends one equipment detail record to the server as a JSON body and expects a ResponseData
 * wrapping a String in reply. The constructor keeps the record. buildHttpEntity serializes the
 * whole record with Gson into a UTF-8 string entity. buildUrl points the request at the equipment
 * update endpoint.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import android.util.Log;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.BaseReuqestData;
import com.landavan.km.onlinemoney.canyin.bean.EquipDataDetailChild;
import com.landavan.km.onlinemoney.canyin.bean.PrintCategorieChild;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.TakeOutCategorie;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

import java.util.List;

public class RequestEquipDetailUp extends CommonMsg<ResponseData<String>> {

    private class Temp extends BaseReuqestData {
        public Temp(long id, String equipmentName, List<PrintCategorieChild> printCategories, String templates, int eqState, List<TakeOutCategorie> meiTuanCategoryList, String tagExtend) {
            this.id = id;
            this.equipmentName = equipmentName;
            this.printCategories = printCategories;
            this.templates = templates;
            this.eqState = eqState;
            this.meiTuanCategoryList = meiTuanCategoryList;
            this.tagExtend = tagExtend;
        }

        private long id;
        private String equipmentName;
        private List<PrintCategorieChild> printCategories;
        private String templates;
        private int eqState;
        private List<TakeOutCategorie> meiTuanCategoryList;
        private String tagExtend;
    }

    public RequestEquipDetailUp(EquipDataDetailChild shiftRecord) {
        this.shiftRecord = shiftRecord;
    }

    /**
     * The record sent as the body. It is held by reference, so changes made to it after
     * construction but before buildHttpEntity runs show up in the JSON.
     */
    private EquipDataDetailChild shiftRecord;
    
    @Override
    protected HttpEntity buildHttpEntity() {
        // Gson writes the record's non-transient fields, including any nested lists, under the
        // record's own field names. A null record yields the JSON text null.
        String jsonString = new Gson().toJson(shiftRecord);
        // Logs the full payload at error level under the tag tagextend, so every upload's JSON
        // appears in logcat.
        Log.e("tagextend", "jsonString==" + jsonString);
        return new StringEntity(jsonString, "UTF-8");
    }

    private Temp datCover(EquipDataDetailChild shiftRecord) {
        return new Temp(shiftRecord.getId(), shiftRecord.getEquipmentName(), shiftRecord.getPrintCategories(), shiftRecord.getTemplates(), shiftRecord.getEqState(), shiftRecord.getMeiTuanCategoryList(), shiftRecord.getTagExtend());
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.UP_EQUIP;
    }

}
