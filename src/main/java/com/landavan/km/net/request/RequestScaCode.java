/*
 * Builds a GET request to the SCANGOODS address that sends a scanned code as the barcode
 * parameter, with the response typed as ResponseData of GoodsByBarcodeBean. The code is fixed at
 * construction and added to the base parameters in buildParams.
 */
package com.landavan.km.net.request;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.landavan.km.bean.GoodsByBarcodeBean;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;
import com.google.gson.Gson;

public class RequestScaCode extends CommonMsg<ResponseData<GoodsByBarcodeBean>> {

    private String scanCode;

    public RequestScaCode(String scanCode) {
        this.scanCode = scanCode;
    }


    @Override
    public RequestParams buildParams() {
        // Starting from the base class parameters keeps whatever CommonMsg puts there alongside
        // barcode.
        RequestParams mRequestParams = super.buildParams();
        mRequestParams.put("barcode",scanCode);
        Gson gson = new Gson();
        // Gson serialises the params only for this error-level log line; the params that are
        // returned are the same object.
        Log.e("buildParams","parms=="+gson.toJson(mRequestParams).toString());
        return mRequestParams;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.SCANGOODS;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }

}
