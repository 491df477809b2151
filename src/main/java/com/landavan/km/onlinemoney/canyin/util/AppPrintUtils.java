/*
 * Queues cloud print jobs for one order. CupboardPrint and cashierPrint each build a single
 * KaMoPrintModel with one copy, the order id and the store id from Prefs. They differ in template
 * number, and only the cashier job sets printAll. requestPrint sends each model as its own request
 * through RequestKaMoPrint. That request serializes the model to JSON as the body and sends it to
 * Apis.DefaultApis.SEND_PRINT with toasts turned off.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.content.Context;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.download.KaMoPrintModel;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AppPrintUtils {
    public static void CupboardPrint(Context mcontext, int orderid) {
        List<KaMoPrintModel> printModels = new ArrayList<>();
        KaMoPrintModel shopbelow = new KaMoPrintModel();
        shopbelow.setCopies(1);
        shopbelow.setEquipmentNo(null);
        shopbelow.setOrderId(orderid);
        shopbelow.setTemplateNo("200");
        // Uses store 1 when no SHOP_ID has been stored.
        int shopId = Prefs.getInstance().getInt(Key.SHOP_ID, 1);
        Prefs.getInstance().getInt(Key.MERCHANT_ID, 1);
        shopbelow.setStoreId(shopId);
        printModels.add(shopbelow);
        requestPrint(mcontext, printModels);
    }

    public static void cashierPrint(Context mcontext, int orderid) {
        KaMoPrintModel shopforward = new KaMoPrintModel();
        shopforward.setCopies(1);
        shopforward.setEquipmentNo(null);
        shopforward.setOrderId(orderid);
        shopforward.setTemplateNo("100");
        // Only the cashier job sets printAll; the cupboard job keeps the model's default value.
        shopforward.setPrintAll(1);
        int shopId = Prefs.getInstance().getInt(Key.SHOP_ID, 1);
        Prefs.getInstance().getInt(Key.MERCHANT_ID, 1);
        shopforward.setStoreId(shopId);
        List<KaMoPrintModel> printModels = new ArrayList<>();
        printModels.add(shopforward);
        requestPrint(mcontext, printModels);
    }

    /**
     * 每个打印任务交给云打印（/print/sendprint），由服务器按模板发到门店的打印设备。
     */
    private static void requestPrint(Context mcontext, List<KaMoPrintModel> printModels) {
        for (KaMoPrintModel printModel : printModels) {
            // One request starts per model; the return of request() is not read, so nothing here
            // waits for or checks the print result.
            new RequestKaMoPrint(printModel).request();
        }
    }

    /**
     * 提交一个卡墨打印请求单，请求体为请求单的JSON。
     */
    private static class RequestKaMoPrint extends CommonMsg<ResponseData<String>> {
        private final KaMoPrintModel printModel;

        RequestKaMoPrint(KaMoPrintModel printModel) {
            this.printModel = printModel;
        }

        @Override
        protected HttpEntity buildHttpEntity() {
            // Gson's default settings leave out null fields, so the unset equipmentNo does not
            // appear in the JSON body.
            return new StringEntity(new Gson().toJson(printModel), "UTF-8");
        }

        @Override
        protected boolean isToast() {
            return false;
        }

        @Override
        public String buildUrl() {
            return Apis.DefaultApis.SEND_PRINT;
        }
    }
}
