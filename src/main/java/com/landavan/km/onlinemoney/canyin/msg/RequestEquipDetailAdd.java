/*
 * Adds a device: buildHttpEntity copies chosen fields of the constructor's EquipDataDetail into a
 * Temp object, logs the Gson JSON and sends it as a UTF-8 body to the add-device URL. The JSON
 * keys follow the Temp field names, not the getter names. So the category list goes out as
 * meiTuanCategoryList and the extension string as TagExtend.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import android.util.Log;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.BaseReuqestData;
import com.landavan.km.onlinemoney.canyin.bean.EquipDataDetail;
import com.landavan.km.onlinemoney.canyin.bean.PrintCategorie;
import com.landavan.km.onlinemoney.canyin.bean.PrintTemplate;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.TakeOutCategorie;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

import java.util.List;

/**
 * Description: 新增设备信息
 */
public class RequestEquipDetailAdd extends CommonMsg<ResponseData<String>> {
    private EquipDataDetail shiftRecord;

    public RequestEquipDetailAdd(EquipDataDetail shiftRecord) {
        this.shiftRecord = shiftRecord;
    }


    @Override
    public String buildUrl() {
        return Apis.DefaultApis.ADD_EQUIP;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        // The detail object must be non-null, since datCover reads every value from it.
        Temp tempData = datCover(shiftRecord);
        Gson gson = new Gson();
        String jsonString = gson.toJson(tempData);
        Log.e("tagextend", "jsonString==" + jsonString);
        StringEntity entity =
                new StringEntity(jsonString, "UTF-8");
        return entity;
    }

    private Temp datCover(EquipDataDetail equipDataDetail) {

        // Arguments are positional and must match the Temp constructor order: templates comes
        // before eqState, and the category list before the tag extension.
        return new Temp(equipDataDetail.getEquipmentNo(), equipDataDetail.getCheckCode(), equipDataDetail.getEquipmentName(), equipDataDetail.getPrintTemplates(), equipDataDetail.getPrintCategories(), equipDataDetail.getTemplates(), equipDataDetail.getEqState(), equipDataDetail.getPrintMtCategoryList(),equipDataDetail.getTagExtend());
    }

    /**
     * As an inner class, Temp can read shiftRecord, and Gson also writes any fields it inherits
     * from BaseReuqestData.
     */
    private class Temp extends BaseReuqestData {
        private String equipmentNo;
        private String checkCode;
        private String equipmentName;
        private List<PrintTemplate> printTemplates;
        private List<PrintCategorie> printCategories;
        private String templates;
        private int printType;
        private int eqState;
        private List<TakeOutCategorie> meiTuanCategoryList;
        private String TagExtend;
        public Temp(String equipmentNo, String checkCode, String equipmentName, List<PrintTemplate> printTemplates, List<PrintCategorie> printCategories, String templates, int eqState, List<TakeOutCategorie> meiTuanCategoryList,String TagExtend) {
            this.equipmentNo = equipmentNo;
            this.checkCode = checkCode;
            this.equipmentName = equipmentName;
            this.printTemplates = printTemplates;
            this.printCategories = printCategories;
            this.templates = templates;
            this.eqState = eqState;
            this.meiTuanCategoryList = meiTuanCategoryList;
            // printType is not a constructor argument; it is read from the same shiftRecord the
            // other values came from.
            this.printType = shiftRecord.getPrintType();
            this.TagExtend=TagExtend;
        }
    }

}
