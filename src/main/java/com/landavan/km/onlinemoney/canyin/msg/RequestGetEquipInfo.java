/*
 * Asks the server, with a GET, for a yes-or-no answer about one device, sending the device number
 * as the device_id query parameter to the tag check endpoint.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

public class RequestGetEquipInfo extends CommonMsg<ResponseData<Boolean>> {

    private String equipNo;

    public RequestGetEquipInfo(String equipNo) {
        this.equipNo = equipNo;
        // Concatenation turns a null number into the text null, so the log call always receives a
        // non-null message.
        Log.e("device_id",equipNo+"");
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // A null or empty number adds no device_id parameter, and the request then carries only
        // the base parameters.
        if (!TextUtils.isEmpty(equipNo)) {
            params.put("device_id", equipNo+"");
        }
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.CHECKISTAG;
    }
}
