/*
 * GET request that deletes one device, decoded into ResponseData<String>. It passes the id of the
 * constructor's EquipDataDetail as the id parameter beside the token.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.bean.EquipDataDetail;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * Description:删除设备信息
 */
public class RequestEquipDetailDelete extends CommonMsg<ResponseData<String>> {
    private EquipDataDetail shiftRecord;

    public RequestEquipDetailDelete(EquipDataDetail shiftRecord) {
        this.shiftRecord = shiftRecord;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DELETE_EQUIP;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // The id is sent as decimal text, so device 7 gives id=7.
        params.put("id", "" + shiftRecord.getId());
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
